/*
 * Stand-in for GCM's instance id (not served by the registries): a token is made from the
 * sender id and an id kept for this install; a sender id that is not a number is refused, as
 * GCM refuses it.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Extras are ignored and no request is made; GCM fetches the token from its servers.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (!authorizedEntity.matches("[0-9]+")) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id + ":" + scope + ":" + authorizedEntity;
    }
}
