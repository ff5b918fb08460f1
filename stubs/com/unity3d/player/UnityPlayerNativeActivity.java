/*
 * Stand-in for Unity's activity (Unity is the host program and is not rebuilt here): it only
 * makes itself UnityPlayer.currentActivity, as Unity's does when the game starts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
