/*
 * Metric sent under code "pt" as {"token": token}; it has no getter for the token.
 */
package com.eltenix.push.data.metrics;

import com.eltenix.core.data.metrics.ValueMetric;

public final class PushTokenMetric extends ValueMetric {
    private static final long serialVersionUID = 1L;

    public PushTokenMetric(String token) {
        super("Push Token", "pt", "token", token);
    }
}
