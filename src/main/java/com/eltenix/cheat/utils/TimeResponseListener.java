/*
 * Turns the Response to the server time request into a single time value for a TimeListener,
 * taking the reply's time field when present and otherwise the device time from DeviceUtils.
 */
package com.eltenix.cheat.utils;

import com.eltenix.cheat.listener.TimeListener;
import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Response;
import com.eltenix.core.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeResponseListener
        implements OnRequestSend {
    private TimeListener listener;

    /**
     * The TimeVerifier argument is not stored, and only the listener is kept.
     */
    TimeResponseListener(TimeVerifier timeVerifier, TimeListener timeListener) {
        this.listener = timeListener;
    }

    @Override
    public final void OnSend(Response response) {
        try {
            // An empty message is what HttpRequestTask produces on failure or without permission,
            // so that case also reports the device time.
            if (!response.getResponseMessage().equals("")) {
                JSONObject responseObject = new JSONObject(response.getResponseMessage());

                // A reply without "time", like malformed JSON below, falls back to the device's time.
                if (this.listener != null) this.listener.onTimeReceived(responseObject.has("time") ? responseObject.optLong("time") : DeviceUtils.getCurrentUnixTime());
            } else {
                this.listener.onTimeReceived(DeviceUtils.getCurrentUnixTime());
            }
        } catch (JSONException e) {
            this.listener.onTimeReceived(DeviceUtils.getCurrentUnixTime());
        }
    }
}
