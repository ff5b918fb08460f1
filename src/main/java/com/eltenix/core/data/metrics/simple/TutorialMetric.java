/*
 * Metric sent under code "tr" as {"step": step}; the int is boxed and getStep unboxes it.
 */
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.ValueMetric;

public final class TutorialMetric extends ValueMetric {
    private static final long serialVersionUID = 1L;

    public TutorialMetric(int step) {
        super("Tutorial", "tr", "step", step);
    }

    public int getStep() {
        return (Integer) value;
    }
}
