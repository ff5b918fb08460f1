/*
 * A singleton that routes the extras of an opened push to the game's listener, buffering them
 * while no listener is set.
 */
package com.eltenix.push;

import java.util.HashMap;

/**
 * The one holder of the push listener. A push that comes before the listener waits for it.
 */
public final class PushController {
    private static PushController instance;

    private PushListener pushListener;
    /**
     * Only the latest push is kept: a second one before any listener replaces the first.
     */
    private HashMap<String, Object> pendingPush;

    public static synchronized PushController getInstance() {
        if (instance == null) instance = new PushController();
        return instance;
    }

    private PushController() {
    }

    public PushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(PushListener listener) {
        pushListener = listener;
        if (listener != null && pendingPush != null) {
            HashMap<String, Object> push = pendingPush;
            // Cleared before the call, so the push is delivered once even if the listener sets
            // itself again inside it.
            pendingPush = null;
            listener.onPushNotificationsReceived(push);
        }
    }

    /**
     * Package-private; ElteNixPushManager.init calls it with the opened push's extras.
     */
    void onPushReceived(HashMap<String, Object> push) {
        if (pushListener != null) {
            pushListener.onPushNotificationsReceived(push);
        } else {
            pendingPush = push;
        }
    }
}
