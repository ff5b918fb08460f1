/*
 * Handles only messages that carry the "_k" key. That key's integer value is reported as a push
 * message metric, and then a notification task runs with this service and the data. Other messages
 * are ignored.
 */
package com.eltenix.push.logic;

import android.os.Bundle;

import com.eltenix.core.logic.MetricsSender;
import com.eltenix.push.data.metrics.PushMessageMetric;
import com.eltenix.push.utils.PushNotificationTask;
import com.google.android.gms.gcm.GcmListenerService;

public class DTDGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {

        if (data.containsKey("_k")) {
            MetricsSender.sendMetric(this, new PushMessageMetric(Integer.parseInt(data.getString("_k"))));
            new PushNotificationTask().execute(this, data);
        }
    }
}
