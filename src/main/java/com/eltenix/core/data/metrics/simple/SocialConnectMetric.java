/*
 * Metric sent under code "sc" as {"network": name}; getNetworkName casts the stored value back to
 * String.
 */
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.ValueMetric;

public final class SocialConnectMetric extends ValueMetric {
    private static final long serialVersionUID = 1L;

    public SocialConnectMetric(String networkName) {
        super("Social Connect", "sc", "network", networkName);
    }

    public String getNetworkName() {
        return (String) value;
    }
}
