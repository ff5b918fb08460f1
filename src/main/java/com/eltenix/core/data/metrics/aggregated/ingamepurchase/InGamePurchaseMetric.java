/*
 * Metric sent under code "ip" as {"purchaseId": id}; being a ValueMetric, not an AggregatedMetric,
 * LevelStorage appends each one to its simple list.
 */
package com.eltenix.core.data.metrics.aggregated.ingamepurchase;

import com.eltenix.core.data.metrics.ValueMetric;

public final class InGamePurchaseMetric extends ValueMetric {
    private static final long serialVersionUID = 1L;

    public InGamePurchaseMetric(String purchaseId) {
        super("In Game Purchase", "ip", "purchaseId", purchaseId);
    }

    public String getPurchaseId() {
        return (String) value;
    }
}
