/*
 * Aggregates currency accrual records per currency name for the Currency Accrual metric with code
 * ca. A metric starts with one record, and addEntry folds another metric's records into this one,
 * merging records with equal amount and timestamp by adding their counts. toJSON then writes one
 * object per currency listing its records.
 */
package com.eltenix.core.data.metrics.aggregated.currencyaccrual;

import com.eltenix.core.logic.MetricsSender;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CurrencyAccrualMetric extends AggregatedMetric<CurrencyAccrualMetric> {

    private static final long serialVersionUID = 5L;
    /**
     * Maps each currency name to its accrual records, and the two-argument constructor creates it
     * holding one record.
     */
    private HashMap<String, CopyOnWriteArrayList<CurrencyAccrualData>> accrualsByCurrency;

    /**
     * Creates the metric without a record map; only the two-argument constructor builds one.
     */
    public CurrencyAccrualMetric() {
        super("Currency Accrual", "ca");
    }

    public CurrencyAccrualMetric(float amount, String name) {
        super("Currency Accrual", "ca");
        this.accrualsByCurrency = new HashMap<String, CopyOnWriteArrayList<CurrencyAccrualData>>();
        this.accrualsByCurrency.put(name, new CopyOnWriteArrayList<CurrencyAccrualData>());
        this.accrualsByCurrency.get(name).add(new CurrencyAccrualData(amount));
    }

    @Override
    public final int size() {
        // Counts records, not accruals: a record with count 3 adds 1, so two currencies holding 2
        // and 1 records give 3.
        int size = 0;
        for (Map.Entry<String, CopyOnWriteArrayList<CurrencyAccrualData>> accrual : accrualsByCurrency.entrySet()) {
            size += accrual.getValue().size();
        }
        return size;
    }

    @Override
    public final boolean addEntry(CurrencyAccrualMetric entry) {
        if (entry != null) {
            for (Map.Entry<String, CopyOnWriteArrayList<CurrencyAccrualData>> currencyEntry : entry.accrualsByCurrency.entrySet()) {
                String name = currencyEntry.getKey();
                // A currency not yet present takes the incoming list's record objects as they are,
                // without merging or copying them.
                if (accrualsByCurrency.get(name) == null) {
                    accrualsByCurrency.put(name, new CopyOnWriteArrayList<CurrencyAccrualData>());
                    accrualsByCurrency.get(name).addAll(currencyEntry.getValue());
                } else {
                    for (CurrencyAccrualData accrualData : currencyEntry.getValue()) {
                        boolean isFind = false;
                        for (CurrencyAccrualData existingData : accrualsByCurrency.get(name)) {
                            // A match needs exactly the same float amount and the same timestamp;
                            // 5.0 at t and 5.0 at t merge, while 5.0 and 5.5 stay separate
                            // records.
                            if (existingData.getAmount() == accrualData.getAmount() && existingData.getTimestamp() == accrualData.getTimestamp()) {
                                // Merging adds the incoming record's count, so one counted twice
                                // adds two.
                                existingData.increment(accrualData.getCount());
                                isFind = true;
                                break;
                            }
                        }
                        // An unmatched record is appended as the same object, so both metrics then
                        // hold it.
                        if (!isFind) {
                            accrualsByCurrency.get(name).add(accrualData);
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray entries = new JSONArray();
            for (Map.Entry<String, CopyOnWriteArrayList<CurrencyAccrualData>> entry : accrualsByCurrency.entrySet()) {
                JSONObject currencyObject = new JSONObject();
                JSONArray accrualEntries = new JSONArray();
                currencyObject.put("name", MetricsSender.encode(entry.getKey(), "UTF-8"));
                for (CurrencyAccrualData accrualData : entry.getValue()) {
                    JSONObject accrualObject = new JSONObject();
                    // amount is the per-accrual amount times count, so a record of 5.0 counted 3
                    // times is written as 15.0 with count 3.
                    accrualObject.put("amount", accrualData.getAmount() * accrualData.getCount());
                    accrualObject.put("timestamp", accrualData.getTimestamp());
                    accrualObject.put("count", accrualData.getCount());
                    accrualEntries.put(accrualObject);
                }
                currencyObject.put("entries", accrualEntries);
                entries.put(currencyObject);
            }
            jsonObject.put("entries", entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
