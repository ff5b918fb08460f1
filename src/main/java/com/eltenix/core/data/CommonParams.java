/*
 * Gathers the app version, SDK version and, when given, the config version into a map, and copies
 * them into a JSON object on request.
 */
package com.eltenix.core.data;

import android.content.Context;

import com.eltenix.core.logic.MetricsSender;
import com.eltenix.core.ElteNix;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CommonParams {
    private HashMap<String, Object> params;

    public CommonParams(Context context, String configVersion) {
        this.params = new HashMap<String, Object>();
        this.params.put("appVersion", MetricsSender.getAppVersion(context));
        this.params.put("sdkVersion", ElteNix.getSdkVersion());

        // A null or empty config version is left out, so the key is absent rather than blank.
        if (configVersion != null && !configVersion.equals("")) {
            this.params.put("configVersion", configVersion);
        }
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Key order in the JSON follows HashMap iteration and is not fixed.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
