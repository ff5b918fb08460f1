package com.eltenix.cheat;

import static org.junit.Assert.assertEquals;

import com.eltenix.cheat.utils.TimeVerifier;
import com.eltenix.core.ElteNix;
import com.pelmevex.android.api.unity.GameHost;
import com.pelmevex.android.api.unity.Test;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ElteNixAnticheatWrapperTest {
    private StandInServer server;
    private Test game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        game = GameHost.launchGame().get();
        // Clearing the messages first makes awaitMessage return this test's first reply and not a
        // leftover one.
        UnityPlayer.messages.clear();
        // the server's time is fetched once per process
        GameHost.newProcess(TimeVerifier.class);
    }

    /**
     * Removes the oldest message, so each later call waits for the next reply.
     */
    private static String awaitMessage() throws InterruptedException {
        GameHost.await(() -> !UnityPlayer.messages.isEmpty());
        return UnityPlayer.messages.remove(0);
    }

    private static String verifiedTime() throws InterruptedException {
        ElteNixAnticheatWrapper.verifyTime("Game");
        return awaitMessage();
    }

    @org.junit.Test
    public void timeIsValidWhileTheClocksAgree() throws Exception {
        GameHost.initSdk(game, server);
        assertEquals("Game.onTimeVerified(v)", verifiedTime());
    }

    @org.junit.Test
    public void deviceAheadOfTheServerIsForwardAndTheServerTimeIsFetchedOnce() throws Exception {
        // With an offset of -7200 the server reads two hours earlier than the device, so the
        // device is ahead and the answer is "f". The second check still answers "f" after the
        // offset is reset, because the server time is fetched only once.
        server.clockOffset = -7200;
        GameHost.initSdk(game, server);
        assertEquals("Game.onTimeVerified(f)", verifiedTime());
        server.clockOffset = 0;
        assertEquals("Game.onTimeVerified(f)", verifiedTime());
    }

    @org.junit.Test
    public void deviceBehindTheServerIsRewind() throws Exception {
        // With an offset of +7200 the server reads two hours later than the device, so the device
        // is behind and the answer is "r".
        server.clockOffset = 7200;
        GameHost.initSdk(game, server);
        assertEquals("Game.onTimeVerified(r)", verifiedTime());
    }

    @org.junit.Test
    public void deviceBehindTheTimeSavedAtAnEarlierCheckIsRewind() throws Exception {
        GameHost.initSdk(game, server);
        // an earlier check saved its time while the device's clock was two hours later
        game.openFileOutput("timed", 0).write(String.valueOf(System.currentTimeMillis() / 1000 + 7200).getBytes());
        assertEquals("Game.onTimeVerified(r)", verifiedTime());
    }

    private static String[] signedReceipt(String receipt) throws Exception {
        // Signs the receipt's UTF-8 bytes with a fresh RSA key using SHA1withRSA. It returns the
        // signature and the X.509-encoded public key, both in base64.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(receipt.getBytes("UTF-8"));
        return new String[] {Base64.getEncoder().encodeToString(signer.sign()), Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())};
    }

    @org.junit.Test
    public void receiptSignedWithTheKeyIsValid() throws Exception {
        GameHost.initSdk(game, server);
        String[] signed = signedReceipt("{\"orderId\": \"1\"}");
        ElteNixAnticheatWrapper.verifyPayment("{\"orderId\": \"1\"}", signed[0], signed[1], "Shop");
        assertEquals("Shop.onPaymentVerified(v)", awaitMessage());
    }

    @org.junit.Test
    public void changedReceiptIsInvalidAndAServerErrorIsReported() throws Exception {
        GameHost.initSdk(game, server);
        String[] signed = signedReceipt("{\"orderId\": \"1\"}");
        // The signature was made over orderId "1", so checking it against orderId "2" fails and
        // the answer is "n".
        ElteNixAnticheatWrapper.verifyPayment("{\"orderId\": \"2\"}", signed[0], signed[1], "Shop");
        assertEquals("Shop.onPaymentVerified(n)", awaitMessage());

        // Re-initialising with the wrong secret makes the server call fail, so even a valid
        // signature now answers "e".
        ElteNix.init(game, server.appKey, "not the app's secret");
        ElteNixAnticheatWrapper.verifyPayment("{\"orderId\": \"1\"}", signed[0], signed[1], "Shop");
        assertEquals("Shop.onPaymentVerified(e)", awaitMessage());
    }
}
