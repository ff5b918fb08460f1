import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.eltenix.cheat.ElteNixAnticheatWrapper;
import com.eltenix.core.logic.NetworkStorage;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.push.logic.DTDGcmListenerService;
import com.eltenix.push.logic.PushHandlerActivity;
import com.eltenix.push.unityplugin.PushProxy;
import com.melralio.rgcandroid.RGCTrackingSDK;
import com.pelmevex.android.api.unity.GameHost;
import com.pelmevex.android.api.unity.Test;
import com.unity3d.player.UnityPlayer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * The start: plays the host's part (Android and Unity) for the game's plug-ins under Robolectric,
 * with the stand-ins from stubs/, and prints what comes back.
 * Run with: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @org.junit.Test
    public void playTheGame() throws Exception {
        StandInServer server = StandInServer.start();
        ActivityController<? extends Test> activity = GameHost.launchGame();
        Test game = activity.get();
        System.out.println("Game activity: " + game.getClass().getName());

        // local notifications, as the game's Unity script calls them
        Constructor<?> make = Class.forName("com.daltato.plugin.Yapee").getDeclaredConstructor();
        // The constructor is not accessible from this package, so without setAccessible the
        // newInstance call would throw IllegalAccessException.
        make.setAccessible(true);
        Object yapee = make.newInstance();
        // Reflection must match the method name exactly as spelled. The arguments are id 1, the
        // activity class to open, a name, the title, the text as bytes, the key that GetIdNotif
        // and GetKeyNotif later report, and a delay.
        Object answer = yapee.getClass().getMethod("SheduleNotification", int.class, String.class, String.class,
                String.class, byte[].class, String.class, int.class)
                .invoke(yapee, 1, Test.class.getName(), "daily", "Daily reward", "Your chest is ready".getBytes(), "chest", 60000);
        System.out.println("SheduleNotification: " + answer);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // The next alarm's PendingIntent is sent at once instead of waiting out the delay. Idling
        // the main looper then runs the broadcast it triggers, which posts the notification.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Each notification's saved content intent is launched as if tapped, so the getters
            // below report that notification: id 1 and key "chest".
            GameHost.launch(shadowOf(n.contentIntent).getSavedIntent());
        }
        System.out.println("GetIdNotif: " + yapee.getClass().getMethod("GetIdNotif").invoke(yapee)
                + ", GetKeyNotif: " + yapee.getClass().getMethod("GetKeyNotif").invoke(yapee)
                + ", GetSDK_INT: " + yapee.getClass().getMethod("GetSDK_INT").invoke(yapee));

        // the tracking SDK
        RGCTrackingSDK tracker = RGCTrackingSDK.getInstance();
        tracker.sendInstall(game);
        tracker.send("tutorial_done", game);
        Map<String, String> pack = new HashMap<>();
        pack.put("item", "sword");
        tracker.send("purchase", pack, game);
        GameHost.await(() -> server.tracked.size() >= 3);
        for (StandInServer.Tracked t : server.tracked) {
            System.out.println("Tracker received: " + t);
        }

        // the analytics SDK, started as the game's Unity script starts it
        server.config.put("sessionDelay", 0);
        GameHost.initSdk(game, server);
        NetworkStorage config = SDKClient.getInstance().getNetworkStorage();
        System.out.println("Config received: worker " + config.getWorker() + ", countForRequest " + config.getCountForRequest()
                + ", sessionDelay " + config.getSessionDelay() + ", configVersion " + config.getConfigVersion());
        // Each sleep of 1100 ms gives the session at least one whole second before the pause, and
        // then a gap of at least a second before the resume.
        Thread.sleep(1100);
        activity.pause().stop();
        Thread.sleep(1100);
        activity.restart().resume();
        GameHost.await(() -> !server.workerReceived.isEmpty());
        System.out.println("Worker received: " + server.workerReceived);

        // the anticheat checks, as the game calls them; the receipt here carries no valid signature
        ElteNixAnticheatWrapper.verifyTime("AntiCheat");
        // Neither check throws on a bad receipt; both answer through UnityPlayer, so the wait
        // below counts both replies.
        ElteNixAnticheatWrapper.verifyPayment("{\"orderId\": \"GPA.1\"}", "bm90IGEgc2lnbmF0dXJl", "bm90IGEga2V5", "AntiCheat");
        GameHost.await(() -> UnityPlayer.messages.size() >= 2);

        // push notifications: the game connects, Android runs the registration, GCM delivers a push
        PushProxy.connect(game.getIntent()).setListenerName("PushListener");
        GameHost.runStartedServices();
        GameHost.await(() -> UnityPlayer.messages.size() >= 3);
        Bundle push = new Bundle();
        push.putString("_k", "42");
        push.putString("title", "Weekend event");
        push.putString("text", "Double coins until Monday");
        // The sender id is the one that registration's token ends with in PushTest. The "_k" value
        // of "42" becomes the notification id that the following lines look up.
        Robolectric.buildService(DTDGcmListenerService.class).create().get().onMessageReceived("123456789012", push);
        GameHost.await(() -> shadowOf(notifications).getNotification(42) != null);
        Notification pushed = shadowOf(notifications).getNotification(42);
        System.out.println("Push notification: " + pushed.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + pushed.extras.getCharSequence(Notification.EXTRA_TEXT));
        // the player taps it: the push's activity reopens the game, which connects again
        Robolectric.buildActivity(PushHandlerActivity.class, shadowOf(pushed.contentIntent).getSavedIntent()).setup();
        Test reopened = GameHost.launch(shadowOf(game.getApplication()).getNextStartedActivity());
        // Connecting with the reopened activity's intent hands the opened push to Unity, and that
        // reply is the fourth message awaited.
        PushProxy.connect(reopened.getIntent());
        GameHost.await(() -> UnityPlayer.messages.size() >= 4);
    }
}
