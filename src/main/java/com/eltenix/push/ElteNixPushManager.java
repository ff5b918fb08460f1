package com.eltenix.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.push.logic.DTDRegistrationIntentService;

import java.util.HashMap;

public final class ElteNixPushManager {
    private ElteNixPushManager() {
    }

    /**
     * Starts the registration for a push token and, when the game was opened by a push (extras
     * with "_k"), hands its extras to the listener.
     */
    public static void init(Intent intent) {
        // Needs ElteNix.init first, or the context is null and this throws.
        Context context = SDKClient.getInstance().getContext();
        context.startService(new Intent(context, DTDRegistrationIntentService.class));
        Bundle extras = intent == null ? null : intent.getExtras();
        // Only an intent carrying "_k" is treated as a push; other launches pass nothing on.
        if (extras != null && extras.containsKey("_k")) {
            HashMap<String, Object> push = new HashMap<>();
            for (String key : extras.keySet()) {
                // Every extra is copied, not only the push's own keys.
                push.put(key, extras.get(key));
            }
            PushController.getInstance().onPushReceived(push);
        }
    }
}
