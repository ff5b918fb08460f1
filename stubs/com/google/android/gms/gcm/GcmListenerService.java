/*
 * Stand-in for Google Cloud Messaging's listener service (GCM is not served by the registries):
 * the host, playing GCM's part, creates the service and hands it each message.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    /** Called for each message that GCM delivers to this app. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
