package com.melralio.rgcandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.pelmevex.android.api.unity.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RGCTrackingSDKTest {
    private final RGCTrackingSDK sdk = RGCTrackingSDK.getInstance();
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // start stops the earlier test's server and routes http and https to the new one, so the
        // SDK's requests land here; clearing tracked makes the counts start from zero.
        server = StandInServer.start();
        server.tracked.clear();
        // Grants INTERNET and sets ANDROID_ID before the SDK runs, which the _i check relies on.
        GameHost.launchGame();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the count-th recorded POST, counting from 1, once at least count have arrived, and
     * fails after ten seconds; for example awaitTracked(2) returns tracked.get(1).
     */
    private StandInServer.Tracked awaitTracked(int count) throws InterruptedException {
        GameHost.await(() -> server.tracked.size() >= count);
        return server.tracked.get(count - 1);
    }

    @Test
    public void sendsInstallOnceAndEventsWithTheDeviceDefaults() throws Exception {
        sdk.sendInstall(context);
        StandInServer.Tracked install = awaitTracked(1);
        assertEquals("pelmevex-test/install", install.path);
        assertEquals(Build.VERSION.RELEASE, install.fields.get("_o"));
        assertEquals(Build.MODEL, install.fields.get("_n"));
        // no wlan0 here, so the device is known by its ANDROID_ID
        assertEquals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), install.fields.get("_i"));
        assertNotNull(install.fields.get("ua"));
        assertTrue(context.getSharedPreferences("RT_CONST", 0).getBoolean("RT_INSTALL", false));

        // A second install must not post: the second recorded event is level_up, and the final
        // size of 3 holds only install, level_up and buy.
        sdk.sendInstall(context);
        sdk.send("level_up", context);
        assertEquals("pelmevex-test/level_up", awaitTracked(2).path);

        Map<String, String> pack = new HashMap<>();
        pack.put("item", "sword");
        sdk.send("buy", pack, context);
        StandInServer.Tracked buy = awaitTracked(3);
        assertEquals("pelmevex-test/buy", buy.path);
        assertEquals("sword", buy.fields.get("item"));
        // The device id stays the same from install to later events.
        assertEquals(install.fields.get("_i"), buy.fields.get("_i"));
        assertEquals(3, server.tracked.size());
    }

    @Test
    public void refusesEmptyAndInstallEvents() {
        for (String event : new String[] {"", "Install"}) {
            try {
                sdk.send(event, context);
                // fail throws AssertionError, which is an Error, so catch(Exception) lets it
                // through and the test fails only when send accepts the name.
                fail(event);
            } catch (Exception expected) {
            }
            try {
                sdk.send(event, new HashMap<>(), context);
                fail(event);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void failedSendGoesWithTheNextOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be put back after the offline send.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.send("offline_event", context);
        // With no active network the event is kept in the RT_GARBAGE prefs instead of posted; that
        // file becoming non-empty shows the send has finished.
        GameHost.await(() -> !context.getSharedPreferences("RT_GARBAGE", 0).getAll().isEmpty());
        assertTrue(server.tracked.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        sdk.send("online_event", context);
        StandInServer.Tracked online = awaitTracked(1);
        assertEquals("pelmevex-test/online_event", online.path);
        assertTrue(context.getSharedPreferences("RT_GARBAGE", 0).getAll().isEmpty());
        // The kept event rides along as a field whose name starts with _p[ and whose value is the
        // event name; the index in the key is not fixed, so every field is scanned.
        boolean carried = false;
        for (Map.Entry<String, String> field : online.fields.entrySet()) {
            carried |= field.getKey().startsWith("_p[") && field.getValue().equals("offline_event");
        }
        assertTrue(online.fields.toString(), carried);
    }

    @Test
    public void userAgentOnAnOldPlatformComesFromAWebViewOnTheMainThread() {
        int platform = Build.VERSION.SDK_INT;
        // Pretends API level 16 so getUserAgent takes its older-platform path; finally restores
        // the real value so later tests in this JVM see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            assertFalse(sdk.getUserAgent(context).isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", platform);
        }
    }

    @Test
    public void okWithoutAReasonPhraseIsAnEmptyResult() throws Exception {
        // connect and disconnect do nothing and the response code is fixed at 200, so init sees
        // only that status.
        HttpURLConnection ok = new HttpURLConnection(new URL("http://tracker.example/android-get-status")) {
            @Override
            public int getResponseCode() {
                return HTTP_OK;
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
        RGCRequestResult result = new RGCRequestResult();
        // The cast selects the init overload taking a String; a null reason phrase must still
        // leave the status at 200.
        result.init(ok, (String) null);
        assertEquals(HttpURLConnection.HTTP_OK, result.getStatus());
    }
}
