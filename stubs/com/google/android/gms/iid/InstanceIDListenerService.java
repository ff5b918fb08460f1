/*
 * Stand-in for GCM's instance id listener service (not served by the registries): the host,
 * playing GCM's part, creates the service and tells it when the token must be refreshed.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {
    /** Called when the app's token must be fetched again. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
