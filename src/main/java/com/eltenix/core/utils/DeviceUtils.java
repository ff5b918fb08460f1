package com.eltenix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceUtils {
    private static final String PREFS = "ElteNixDevice";

    private DeviceUtils() {
    }

    /** The current time in seconds. */
    public static long getCurrentUnixTime() {
        // Integer division drops the milliseconds, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * uid is the device's ANDROID_ID, or a random id kept in the app's storage when it has none;
     * prevUid is the uid of an earlier run when it differs, else null.
     */
    public static void getDeviceIDs(Context context, DeviceIdsCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (uid == null || uid.isEmpty()) {
            uid = prefs.getString("uuid", null);
            // The random id is made once and kept, so it stays the same across runs.
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uid).apply();
            }
        }
        String saved = prefs.getString("uid", null);
        // On the first run nothing is saved yet, so there is no prevUid.
        String prevUid = saved != null && !saved.equals(uid) ? saved : null;
        // every send asks for the ids: write only when the uid changed
        if (!uid.equals(saved)) prefs.edit().putString("uid", uid).apply();
        callback.onDeviceIds(uid, prevUid);
    }
}
