package com.eltenix.core.data.metrics.aggregated;

import com.eltenix.core.data.metrics.Metric;

/**
 * A metric that merges the later ones of its code into itself instead of being sent once each.
 */
public abstract class AggregatedMetric<T> extends Metric {
    private static final long serialVersionUID = 1L;

    protected AggregatedMetric(String metricName, String metricCode) {
        super(metricName, metricCode);
    }

    /**
     * The number of entries it stands for, which LevelStorage adds to its metric count.
     */
    public abstract int size();

    /**
     * LevelStorage passes a later metric of the same code itself as the entry.
     */
    public abstract boolean addEntry(T entry);
}
