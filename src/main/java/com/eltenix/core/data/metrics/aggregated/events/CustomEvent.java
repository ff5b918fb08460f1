/*
 * Metric sent under code "ce" as {"name": eventName}; being a ValueMetric, LevelStorage keeps it
 * in its simple list.
 */
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.data.metrics.ValueMetric;

public final class CustomEvent extends ValueMetric {
    private static final long serialVersionUID = 1L;

    public CustomEvent(String eventName) {
        super("Custom Event", "ce", "name", eventName);
    }

    public String getEventName() {
        return (String) value;
    }
}
