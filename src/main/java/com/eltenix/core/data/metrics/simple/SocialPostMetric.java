/*
 * Metric sent under code "sp" as {"network": name}; getNetworkName casts it back.
 */
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.ValueMetric;

public final class SocialPostMetric extends ValueMetric {
    private static final long serialVersionUID = 1L;

    public SocialPostMetric(String networkName) {
        super("Social Post", "sp", "network", networkName);
    }

    public String getNetworkName() {
        return (String) value;
    }
}
