/*
 * Checks that the package's launcher intent builds the Test activity, brings it through setup to
 * resumed, and leaves it as UnityPlayer.currentActivity.
 */
package com.pelmevex.android.api.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @org.junit.Test
    public void launcherIntentStartsAndResumesTheGameActivity() throws Exception {
        Test activity = GameHost.launchGame().get();
        assertEquals(Test.class, activity.getClass());
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.isResumed());
    }
}
