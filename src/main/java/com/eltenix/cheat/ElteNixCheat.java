package com.eltenix.cheat;

import com.eltenix.cheat.consts.VerifyStatus;
import com.eltenix.cheat.listener.OnTimeVerifyListener;
import com.eltenix.cheat.listener.OnVerifyListener;
import com.eltenix.cheat.metrics.PaymentPayload;
import com.eltenix.cheat.network.HttpRequestTask;
import com.eltenix.cheat.utils.TimeVerifier;
import com.eltenix.core.data.consts.NetworkConsts;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Request;
import com.eltenix.core.network.Response;

import org.json.JSONObject;

/**
 * The anticheat checks: a purchase's receipt, verified by the server, and the device's clock.
 */
public final class ElteNixCheat {
    private ElteNixCheat() {
    }

    /**
     * Asks the server whether the receipt is signed with the public key's private half. Valid or
     * Invalid as the server says; ServerError for any other status (0 when it can't be reached);
     * InternalError for an answer that can't be read or a request that can't be made.
     */
    public static void verifyPayment(String receipt, String signature, String publicKey, final OnVerifyListener listener) {
        // Without a context, init has not run, so nothing is sent and the listener gets
        // InternalError before this method returns.
        if (SDKClient.getInstance().getContext() == null) {
            listener.onVerify(VerifyStatus.InternalError);
            return;
        }
        Request request = new Request(NetworkConsts.MAIN_SERVER + "/web");
        request.addParameter("f", "verify_payment");
        request.addParameter("id", SDKClient.getInstance().getApplicationKey());
        // Signing appends s, an md5 over the query, this JSON and the app secret that init stored.
        request.setNeedSigned(true);
        request.setPostData(new PaymentPayload(receipt, signature, publicKey).toJson().toString().getBytes());
        new HttpRequestTask(new OnRequestSend() {
            @Override
            public void OnSend(Response response) {
                VerifyStatus status;
                if (response.getResponseCode() != 200) {
                    status = VerifyStatus.ServerError;
                } else {
                    // Stays empty for an unreadable body or one lacking "result", which then ends
                    // as InternalError.
                    String result = "";
                    try {
                        result = new JSONObject(response.getResponseMessage()).optString("result");
                    } catch (Exception e) {
                        // unreadable answer
                    }
                    // Only the exact lowercase words count, so "VALID" or any other text gives
                    // InternalError.
                    status = result.equals("valid") ? VerifyStatus.Valid
                            : result.equals("invalid") ? VerifyStatus.Invalid : VerifyStatus.InternalError;
                }
                listener.onVerify(status);
            }
        }).execute(new Request[] {request});
    }

    public static void verifyTime(OnTimeVerifyListener listener) {
        TimeVerifier.getInstance().verify(listener);
    }
}
