/*
 * Tests the Yapee local-notification bridge under Robolectric. Scheduling sets an alarm, and
 * firing that alarm posts a notification with the given id, title and text. Tapping the
 * notification opens the named activity, and afterwards GetIdNotif and GetKeyNotif report that
 * notification. The tests also cover the defaults when no notification was opened, cancelling by
 * id, an activity class that cannot be found, and scheduling the same id again with a new key.
 */
package com.daltato.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.pelmevex.android.api.unity.GameHost;
import com.pelmevex.android.api.unity.Test;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class YapeeTest {
    private Yapee yapee;
    private Context context;

    @Before
    public void setUp() throws Exception {
        GameHost.launchGame();
        context = RuntimeEnvironment.getApplication();
        // Unity's JNI makes the bridge through its package-private constructor
        Constructor<Yapee> constructor = Yapee.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        yapee = constructor.newInstance();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sends the earliest pending alarm directly rather than advancing the clock, then idles the
     * main looper so the resulting broadcast runs. It throws NullPointerException if no alarm is
     * scheduled.
     */
    private void fireAlarm() throws Exception {
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @org.junit.Test
    public void scheduledNotificationFiresAndOpensTheGameWithItsIdAndKey() throws Exception {
        // The id 7 passed here is also the notification id that is looked up after the alarm
        // fires.
        assertEquals("ok", yapee.SheduleNotification(7, Test.class.getName(), "daily", "Come back", "Chest is ready".getBytes(), "chest", 60000));
        fireAlarm();

        Notification notification = shadowOf(notifications()).getNotification(7);
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chest is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        GameHost.launch(shadowOf(notification.contentIntent).getSavedIntent());
        // The getters read the id and key carried by the intent that opened the activity, which is
        // why the tap is launched first.
        assertEquals(7, yapee.GetIdNotif());
        assertEquals("chest", yapee.GetKeyNotif());
    }

    @org.junit.Test
    public void bridgeAnswersWithoutANotification() {
        // When no notification has opened the game, the getters return -1 and an empty key.
        assertEquals(-1, yapee.GetIdNotif());
        assertEquals("", yapee.GetKeyNotif());
        assertEquals(Build.VERSION.SDK_INT, yapee.GetSDK_INT());
    }

    @org.junit.Test
    public void clearNotificationCancelsThePendingAlarm() {
        yapee.SheduleNotification(3, Test.class.getName(), "n", "t", "l".getBytes(), "k", 1000);
        yapee.ClearNotification(3);
        // A null next alarm shows the cancel removed the one pending alarm for id 3.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @org.junit.Test
    public void unknownActivityClassPostsNothing() throws Exception {
        // The alarm still fires, but because the class name does not resolve, no notification is
        // posted.
        yapee.SheduleNotification(4, "com.example.Missing", "n", "t", "l".getBytes(), "k", 1000);
        fireAlarm();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @org.junit.Test
    public void sameIdScheduledAgainOpensWithTheNewKey() throws Exception {
        // Both schedules use id 5 but different keys. The notification stored under id 5 after the
        // second firing must carry "new", not "old".
        yapee.SheduleNotification(5, Test.class.getName(), "n", "t", "l".getBytes(), "old", 1000);
        fireAlarm();
        yapee.SheduleNotification(5, Test.class.getName(), "n", "t", "l".getBytes(), "new", 1000);
        fireAlarm();

        GameHost.launch(shadowOf(shadowOf(notifications()).getNotification(5).contentIntent).getSavedIntent());
        assertEquals("new", yapee.GetKeyNotif());
    }
}
