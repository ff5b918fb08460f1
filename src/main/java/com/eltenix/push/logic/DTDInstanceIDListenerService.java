/*
 * When the instance ID token refreshes, logs it and starts DTDRegistrationIntentService to fetch
 * the new token.
 */
package com.eltenix.push.logic;

import android.content.Intent;

import com.eltenix.core.utils.log.CoreLog;
import com.google.android.gms.iid.InstanceIDListenerService;

public class DTDInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        CoreLog.i("ElteNix", "Push token has refreshed.");
        Intent intent = new Intent(this, DTDRegistrationIntentService.class);
        startService(intent);
    }
}
