/*
 * Bridges the anticheat checks to Unity. Each method starts an asynchronous check, and when its
 * listener fires it reports the outcome as a one-letter code through UnityPlayer.UnitySendMessage
 * to the Unity object called name. Payment results go to onPaymentVerified and time results go to
 * onTimeVerified, so that object must have both methods.
 */
package com.eltenix.cheat;

import com.eltenix.cheat.consts.TimeStatus;
import com.eltenix.cheat.consts.VerifyStatus;
import com.eltenix.cheat.listener.OnTimeVerifyListener;
import com.eltenix.cheat.listener.OnVerifyListener;
import com.unity3d.player.UnityPlayer;

public class ElteNixAnticheatWrapper {

    public static void verifyPayment(String receipt, String signature, String publicKey, final String name) {
        ElteNixCheat.verifyPayment(receipt, signature, publicKey, new OnVerifyListener() {
            @Override
            public void onVerify(VerifyStatus verifyStatus) {
                // Valid, Invalid, InternalError and ServerError map to v, n, i and e, and any
                // other status also reports i.
                switch (verifyStatus) {
                    case Valid:
                        UnityPlayer.UnitySendMessage(name, "onPaymentVerified", "v");
                        break;
                    case Invalid:
                        UnityPlayer.UnitySendMessage(name, "onPaymentVerified", "n");
                        break;
                    case InternalError:
                        UnityPlayer.UnitySendMessage(name, "onPaymentVerified", "i");
                        break;
                    case ServerError:
                        UnityPlayer.UnitySendMessage(name, "onPaymentVerified", "e");
                        break;
                    default:
                        UnityPlayer.UnitySendMessage(name, "onPaymentVerified", "i");
                        break;
                }

            }
        });
    }


    public static void verifyTime(final String name) {
        ElteNixCheat.verifyTime(new OnTimeVerifyListener() {
            @Override
            public void onVerify(TimeStatus timeStatus) {
                // Forward sends f, Rewind sends r, and every other status sends v.
                UnityPlayer.UnitySendMessage(name, "onTimeVerified", timeStatus == TimeStatus.Forward ? "f" : timeStatus == TimeStatus.Rewind ? "r" : "v");
            }
        });
    }



}
