package com.eltenix.core.data.metrics.aggregated.currencyaccrual;

import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;

/**
 * One accrual of an amount, stamped in seconds when made, counting the accruals merged into it.
 */
public final class CurrencyAccrualData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final float amount;
    private final long timestamp;
    /**
     * Starts at 1 for this accrual; increment adds those merged into it.
     */
    private int count = 1;

    public CurrencyAccrualData(float amount) {
        this.amount = amount;
        // Seconds since the epoch, taken when the object is built, not when it is sent.
        this.timestamp = DeviceUtils.getCurrentUnixTime();
    }

    public float getAmount() {
        return amount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void increment(int by) {
        count += by;
    }
}
