/*
 * Metric sent under code "pm" as {"pushId": id}, with the id boxed to Integer.
 */
package com.eltenix.push.data.metrics;

import com.eltenix.core.data.metrics.ValueMetric;

public final class PushMessageMetric extends ValueMetric {
    private static final long serialVersionUID = 1L;

    public PushMessageMetric(int pushId) {
        super("Push Message", "pm", "pushId", pushId);
    }
}
