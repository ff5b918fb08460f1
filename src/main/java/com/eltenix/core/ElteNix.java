package com.eltenix.core;

import android.content.Context;

import com.eltenix.core.logic.SDKClient;

/**
 * The SDK's entry point, called by the game's Unity script from its running activity.
 */
public final class ElteNix {
    private static final String SDK_VERSION = "1.0";

    private ElteNix() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Starts the SDK: loads the saved state, opens a session and fetches the app's config.
     */
    public static void init(Context context, String appKey, String appSecret) {
        // Must run before any other SDK call, since until then SDKClient has no context, key or
        // secret.
        SDKClient.getInstance().initialize(context, appKey, appSecret);
    }
}
