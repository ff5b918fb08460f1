/*
 * Holds one level's LevelData together with the metrics recorded at that level. addMetric routes
 * each metric by type: an AggregatedMetric is keyed by its code, so a later one with the same code
 * is passed into the first through addEntry, while any other metric is appended to a list. The
 * currency counters go straight to LevelData. createCopy starts the next level's storage from
 * cloned data, and mergeLevelData, addSimpleMetrics and addAggregatedMetrics fold another
 * storage's contents into this one.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One level's data and metrics: simple metrics in a list, aggregated ones merged by code.
 */
public class LevelStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    private LevelData levelData;
    private ArrayList<Metric> simpleMetrics = new ArrayList<>();
    /**
     * One entry per code: the first metric of a code is stored itself and takes in every later
     * one.
     */
    private HashMap<String, AggregatedMetric> aggregatedMetrics = new HashMap<>();

    public LevelStorage(int level, boolean isNew, HashMap<String, Integer> balance) {
        levelData = new LevelData(level, isNew);
        levelData.setBalance(balance);
    }

    /**
     * Used only by createCopy, so the copy starts with an empty list and map.
     */
    private LevelStorage(LevelData levelData) {
        this.levelData = levelData;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    @SuppressWarnings("unchecked")
    public boolean addMetric(Metric metric) {
        if (metric instanceof AggregatedMetric) {
            // The stored aggregate is the caller's own object, so later merges change that
            // instance.
            AggregatedMetric existing = aggregatedMetrics.get(metric.getMetricCode());
            if (existing == null) {
                aggregatedMetrics.put(metric.getMetricCode(), (AggregatedMetric) metric);
            } else {
                // The whole metric is handed over as an entry through the raw type; addEntry's
                // result is not used, and addMetric returns true in every case.
                existing.addEntry(metric);
            }
        } else {
            simpleMetrics.add(metric);
        }
        return true;
    }

    public boolean hasMetric(String metricCode) {
        // Aggregated codes are found by key; simple ones need a scan of the whole list.
        if (aggregatedMetrics.containsKey(metricCode)) return true;
        for (Metric metric : simpleMetrics) {
            if (metric.getMetricCode().equals(metricCode)) return true;
        }
        return false;
    }

    public ArrayList<Metric> getSimpleMetrics() {
        // Returns the live list, not a copy, so changes show in this storage.
        return simpleMetrics;
    }

    public HashMap<String, AggregatedMetric> getAggregatedMetrics() {
        return aggregatedMetrics;
    }

    /**
     * Counts entries, not objects: 3 simple metrics plus aggregates of size 2 and 4 give 9.
     */
    public int getMetricCount() {
        int count = simpleMetrics.size();
        for (AggregatedMetric metric : aggregatedMetrics.values()) {
            count += metric.size();
        }
        return count;
    }

    public void upSpend(String currency, int price) {
        levelData.upSpend(currency, price);
    }

    public void upEarned(String currency, int price) {
        levelData.upEarned(currency, price);
    }

    public void upBought(String currency, int price) {
        levelData.upBought(currency, price);
    }

    /** This level, for the next storage: its level data cloned, without metrics. */
    public LevelStorage createCopy() {
        return new LevelStorage(levelData.createLevelDataForClone());
    }

    /** Adds the other's spent, earned and bought, and takes its balance when it has one. */
    public void mergeLevelData(LevelData other) {
        for (Map.Entry<String, Integer> entry : other.getSpent().entrySet()) {
            levelData.upSpend(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Integer> entry : other.getEarned().entrySet()) {
            levelData.upEarned(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Integer> entry : other.getBought().entrySet()) {
            levelData.upBought(entry.getKey(), entry.getValue());
        }
        // An empty balance in other keeps this one; any other balance is set here in its place.
        if (!other.getBalance().isEmpty()) {
            levelData.setBalance(other.getBalance());
        }
    }

    public void addSimpleMetrics(ArrayList<Metric> metrics) {
        // Appends without checking for duplicates, so passing the same list twice stores its
        // metrics twice.
        simpleMetrics.addAll(metrics);
    }

    public void addAggregatedMetrics(HashMap<String, AggregatedMetric> metrics) {
        // Goes through addMetric, so a code already present merges into the existing aggregate
        // instead of replacing it.
        for (AggregatedMetric metric : metrics.values()) {
            addMetric(metric);
        }
    }
}
