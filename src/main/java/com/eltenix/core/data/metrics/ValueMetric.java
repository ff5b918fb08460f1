/*
 * Keeps one fixed key and one value beside the metric's name and code, and serializes them as a
 * one-entry JSON object; subclasses choose the key and read the value back by casting.
 */
package com.eltenix.core.data.metrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A metric that carries one value, sent as {key: value}.
 */
public abstract class ValueMetric extends Metric {
    private static final long serialVersionUID = 1L;

    private final String key;
    protected final Object value;

    protected ValueMetric(String metricName, String metricCode, String key, Object value) {
        super(metricName, metricCode);
        this.key = key;
        this.value = value;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException, such as for a NaN value, is only printed, so the object comes back
            // empty.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
