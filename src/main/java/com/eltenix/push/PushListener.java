package com.eltenix.push;

import java.util.HashMap;

/**
 * Receives the push registration's result and the pushes that open the game.
 */
public interface PushListener {
    void onRegisteredForPushNotifications(String token);

    void onFailedToRegisteredForPushNotifications(String error);

    /**
     * Gets every extra of the intent that opened the game, "_k" included.
     */
    void onPushNotificationsReceived(HashMap<String, Object> extras);
}
