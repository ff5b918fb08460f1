/*
 * Saves a push token under the key "token" in the private "ElteNixPush" shared preferences,
 * written in the background by apply.
 */
package com.eltenix.push.utils;

import android.content.Context;

public final class PushTokenStorage {
    private PushTokenStorage() {
    }

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences("ElteNixPush", Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }
}
