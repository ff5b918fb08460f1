package com.eltenix.core.data.metrics;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An analytics event: its name for the log, the code it is sent under, and its JSON.
 */
public abstract class Metric implements Serializable {
    /**
     * Metrics are saved by Java serialization inside LevelStorage, so keep this id only while the
     * fields stay compatible, or saved files stop loading.
     */
    private static final long serialVersionUID = 1L;

    private final String metricName;
    private final String metricCode;

    protected Metric(String metricName, String metricCode) {
        this.metricName = metricName;
        this.metricCode = metricCode;
    }

    public final String getMetricName() {
        return metricName;
    }

    public final String getMetricCode() {
        return metricCode;
    }

    public abstract JSONObject toJSON();
}
