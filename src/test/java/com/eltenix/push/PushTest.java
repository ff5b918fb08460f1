package com.eltenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.eltenix.push.logic.DTDGcmListenerService;
import com.eltenix.push.logic.DTDInstanceIDListenerService;
import com.eltenix.push.logic.DTDRegistrationIntentService;
import com.eltenix.push.logic.PushHandlerActivity;
import com.eltenix.push.unityplugin.PushProxy;
import com.pelmevex.android.api.unity.GameHost;
import com.pelmevex.android.api.unity.Test;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    private Test game;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets these classes' static state so that a listener name or saved push from an earlier
        // test does not carry over.
        GameHost.newProcess(PushProxy.class, PushController.class, ElteNixPushWrapper.class);
        server = StandInServer.start();
        // A count of 1 sends each push metric to the worker as soon as it is recorded.
        server.config.put("countForRequest", 1);
        game = GameHost.launchGame().get();
        app = game.getApplication();
        GameHost.initSdk(game, server);
        UnityPlayer.messages.clear();
    }

    private static String awaitMessage() throws InterruptedException {
        GameHost.await(() -> !UnityPlayer.messages.isEmpty());
        return UnityPlayer.messages.remove(0);
    }

    private JSONObject awaitWorkerEvent(String code) throws Exception {
        GameHost.await(() -> !server.workerReceived.isEmpty());
        return server.workerReceived.get(0).getJSONObject("1").getJSONObject("events").getJSONArray(code).getJSONObject(0);
    }

    private Notification deliverPush() throws Exception {
        Bundle data = new Bundle();
        // The "_k" value of 5 is the push id: it becomes the notification id and the "pushId" of
        // the worker's "pm" event.
        data.putString("_k", "5");
        data.putString("title", "Event");
        data.putString("text", "Double coins today");
        Robolectric.buildService(DTDGcmListenerService.class).create().get().onMessageReceived("123456789012", data);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        GameHost.await(() -> shadowOf(notifications).getNotification(5) != null);
        return shadowOf(notifications).getNotification(5);
    }

    @org.junit.Test
    public void registrationGivesUnityTheTokenAndSendsIt() throws Exception {
        boolean[] complete = new boolean[1];
        // The "registrationComplete" local broadcast must also arrive, which is checked last.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete[0] = true;
            }
        }, new IntentFilter("registrationComplete"));
        PushProxy.connect(game.getIntent()).setListenerName("Push");
        GameHost.runStartedServices();

        String message = awaitMessage();
        String token = app.getSharedPreferences("ElteNixPush", 0).getString("token", "none");
        assertEquals("Push.onRegisteredForPushNotifications(" + token + ")", message);
        // The token must end with a colon and the sender id passed in the pushes here.
        assertTrue(token.endsWith(":123456789012"));
        assertEquals(token, awaitWorkerEvent("pt").getString("token"));
        // The flag records that the token reached the server.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        GameHost.await(() -> complete[0]);
    }

    @org.junit.Test
    public void wrapperRegistersAndReceivesOpenedPushes() throws Exception {
        ElteNixPushWrapper.startPushManager(game.getIntent());
        ElteNixPushWrapper.setPushListener("Game");
        GameHost.runStartedServices();
        String message = awaitMessage();
        // The wrapper reports registration to Unity under its own method name,
        // onRegisteredForRemoteNotifications.
        assertEquals("Game.onRegisteredForRemoteNotifications(" + app.getSharedPreferences("ElteNixPush", 0).getString("token", "none") + ")", message);

        // Starting the wrapper with a tapped push's intent makes it report
        // onRemoteNotificationReceived.
        ElteNixPushWrapper.startPushManager(shadowOf(deliverPush().contentIntent).getSavedIntent());
        assertEquals("Game.onRemoteNotificationReceived()", awaitMessage());
    }

    @org.junit.Test
    public void failingRegistrationReachesUnityAsAFailure() throws Exception {
        // Replacing the sender id in the app's metadata with a non-number makes registration fail
        // with INVALID_SENDER.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("PUSH_SENDER_ID", "not-a-number");
        PushProxy.connect(game.getIntent()).setListenerName("Push");
        GameHost.runStartedServices();
        assertEquals("Push.onFailedToRegisteredForPushNotifications(java.io.IOException: INVALID_SENDER)", awaitMessage());
        // The lookup defaults to true, so this passes only if false was actually stored.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
    }

    @org.junit.Test
    public void tokenRefreshStartsTheRegistration() {
        // A token refresh must start DTDRegistrationIntentService, which is read from the next
        // started service.
        Robolectric.buildService(DTDInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertEquals(DTDRegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @org.junit.Test
    public void arrivingPushIsCountedAndShown() throws Exception {
        Notification notification = deliverPush();
        assertEquals("Event", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Double coins today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(5, awaitWorkerEvent("pm").getInt("pushId"));

        // A push with an empty bundle posts nothing, so only the earlier notification remains.
        Robolectric.buildService(DTDGcmListenerService.class).create().get().onMessageReceived("123456789012", new Bundle());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @org.junit.Test
    public void openedPushReachesUnityOnceItListens() throws Exception {
        // Replaying the tap runs PushHandlerActivity, which starts the game activity that is
        // picked up next.
        Intent tap = shadowOf(deliverPush().contentIntent).getSavedIntent();
        Robolectric.buildActivity(PushHandlerActivity.class, tap).setup();
        Test reopened = GameHost.launch(shadowOf(app).getNextStartedActivity());

        PushProxy proxy = PushProxy.connect(reopened.getIntent());
        // The push is held until a listener name is set and is only sent after setListenerName.
        assertTrue(UnityPlayer.messages.isEmpty());
        proxy.setListenerName("Push");
        String message = awaitMessage();
        assertTrue(message, message.startsWith("Push.onPushNotificationsReceived({"));
        // The payload is the push's extras as JSON, from the first brace up to the closing
        // parenthesis.
        JSONObject extras = new JSONObject(message.substring(message.indexOf('{'), message.length() - 1));
        assertEquals("5", extras.getString("_k"));
        assertEquals("Event", extras.getString("title"));

        // the game started plainly later reads the push saved for it
        GameHost.newProcess(PushProxy.class, PushController.class);
        Intent plain = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PushProxy.connect(plain).setListenerName("Push");
        assertEquals(message, awaitMessage());
    }
}
