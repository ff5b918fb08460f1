/*
 * Bridges push events to Unity. The static entry points create the singleton, initialise the push
 * manager with the intent, and register the singleton as PushController's listener.
 * setPushListener stores the name of the Unity object that receives events. Each listener callback
 * forwards a message to that object through UnitySendMessage, but only once a name is set.
 */
package com.eltenix.push;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class ElteNixPushWrapper implements PushListener {
    private static ElteNixPushWrapper instance;
	/**
	 * Stays null until setPushListener is called, and events that arrive before that are dropped.
	 */
	private String listenerName = null;

    public static void startPushManager(Intent pIntent) {
        getInstance().initialize(pIntent);
    }

    public static void setPushListener(String pName) {
        getInstance().setListener(pName);
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private ElteNixPushWrapper() { }

    private static ElteNixPushWrapper getInstance() {
        if(instance == null) {
            instance = new ElteNixPushWrapper();
        }
        return instance;
    }

    private void initialize(Intent pIntent) {
        ElteNixPushManager.init(pIntent);
		PushController.getInstance().setPushListener(this);
    }

	private void setListener(String listener) {
		listenerName = listener;
	}

	@Override
	public void onFailedToRegisteredForPushNotifications(String error) {
		if(null != listenerName)
			UnityPlayer.UnitySendMessage(listenerName, "onRegisteredForRemoteNotifications", "");
	}

	@Override
	public void onPushNotificationsReceived(HashMap<String, Object> extra) {
		if(null != listenerName)
			UnityPlayer.UnitySendMessage(listenerName, "onRemoteNotificationReceived", "");
	}

	@Override
	public void onRegisteredForPushNotifications(String token) {
		if(null != listenerName)
			UnityPlayer.UnitySendMessage(listenerName, "onRegisteredForRemoteNotifications", token);
	}
}
