/*
 * Holds the sending configuration returned by the server: the worker URL, flush interval, batch
 * size, session delay, custom-event parameter count, per-metric exclude rules, a config version,
 * and whether custom user ids are sent. MetricsSender.fetchNetworkStorage builds or updates it
 * from the server reply. MetricsStorage.addMetric calls isAllowedMetric before storing each
 * metric.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.data.metrics.aggregated.ingamepurchase.InGamePurchaseMetric;
import com.eltenix.core.data.metrics.simple.SocialConnectMetric;
import com.eltenix.core.data.metrics.simple.SocialPostMetric;
import com.eltenix.core.data.metrics.simple.TutorialMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkStorage implements Serializable {

    private static final long serialVersionUID = 5L;

    public static final String TAG = NetworkStorage.class.getSimpleName();
    private String worker = "";

    /**
     * Stored in seconds. getTimeForRequest returns milliseconds, so the default 120 becomes
     * 120000.
     */
    private long timeForRequest = 2 * 60;
    private int countForRequest = 10;
    private long sessionDelay = 20;
    private int eventParamsCount = 10;

    /**
     * Maps a metric code to its excluded values. An empty list excludes every metric with that
     * code.
     */
    private HashMap<String, ArrayList<Object>> excludes = new HashMap<>();
    private boolean excludeAll;

    private String configVersion;

    private boolean useCustomUDID;

    /**
     * Keys missing from the reply read as 0 or an empty string and replace the field defaults, so
     * a reply without countForRequest leaves it at 0.
     */
    public NetworkStorage(JSONObject json) {

        worker = json.optString("worker");
        countForRequest = json.optInt("countForRequest");
        timeForRequest = json.optLong("timeForRequest");
        eventParamsCount = json.optInt("eventParamsCount");
        sessionDelay = json.optLong("sessionDelay");

        Object exclude_obj = json.opt("exclude");
        if (exclude_obj != null) {

            // The string "all" blocks every metric. Any other string excludes nothing.
            if (exclude_obj instanceof String && exclude_obj.equals("all")) {

                excludeAll = true;

            } else if (exclude_obj instanceof JSONObject) {

                excludes = new HashMap<>();
                JSONObject exclude = (JSONObject) exclude_obj;
                // Each key is a metric code, and its array lists the event names, tutorial steps,
                // purchase ids or network names to block.
                for (Iterator<String> iterator = exclude.keys(); iterator.hasNext();) {
                    String next = iterator.next();
                    JSONArray jsonArray = exclude.optJSONArray(next);
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.opt(i));
                    }
                    excludes.put(next, list);
                }
            }

        } else {

            excludes = new HashMap<>();
        }

        configVersion = json.optString("configVersion");

        useCustomUDID = json.optBoolean("useCustomUDID");
    }

    public NetworkStorage() {
        excludes = new HashMap<>();
    }

    /**
     * Checks excludeAll first, then the metric's code, then a value that depends on the metric's
     * type. A metric of any other type passes when its code's list is non-empty. For example, with
     * excludes {"tut": [3]}, a TutorialMetric with code "tut" is blocked at step 3 and allowed at
     * step 4.
     */
    public final boolean isAllowedMetric(Metric metric) {

        if (excludeAll) return false;

        String key = metric.getMetricCode();
        ArrayList<Object> excludeList = excludes.get(key);

        if (excludeList == null) return true;

        if (excludeList.size() == 0) return false;
        try {
            if (metric instanceof CustomEvent) {
                String eventName = ((CustomEvent) metric).getEventName();
                for (Object currentEvent : excludeList) {
                    if (currentEvent.equals(eventName)) return false;
                }
            } else if (metric instanceof TutorialMetric) {
                int step = ((TutorialMetric) metric).getStep();
                for (Object currentStep : excludeList) {
                    // A non-Integer entry throws ClassCastException here, and the catch below
                    // treats that as allowed.
                    if ((Integer)currentStep == step) return false;
                }
            } else if (metric instanceof InGamePurchaseMetric) {
                String purchaseId = ((InGamePurchaseMetric) metric).getPurchaseId();
                for (Object currentPurchaseId : excludeList) {
                    if (currentPurchaseId.equals(purchaseId)) return false;
                }
            } else if (metric instanceof SocialConnectMetric || metric instanceof SocialPostMetric) {
                String networkName = null;
                SocialConnectMetric socialConnectMetric = (SocialConnectMetric) (metric instanceof SocialConnectMetric ? metric : null);
                SocialPostMetric socialPostMetric = (SocialPostMetric) (metric instanceof SocialPostMetric ? metric : null);
                if (socialConnectMetric != null) {
                    networkName = socialConnectMetric.getNetworkName();
                } else if (socialPostMetric != null) {
                    networkName = socialPostMetric.getNetworkName();
                }
                if (networkName != null) {
                    for (Object currentNetworkName : excludeList) {
                        if (currentNetworkName.equals(networkName)) return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // a malformed exclude entry lets the metric through
        }
        return true;
    }

    public final long getTimeForRequest() {
        return this.timeForRequest * 1000;
    }

    public final int getCountForRequest() {
        return this.countForRequest;
    }

    public final int getEventParamsCount() {
        return eventParamsCount;
    }

    public final String getWorker() {
        return this.worker;
    }

    public final String getConfigVersion() {
        return configVersion;
    }

    public final void clearExcludes() {
        if (excludes != null) {
            excludes.clear();
        }
    }

    public final void setWorker(String worker) {
        this.worker = worker;
    }

    /**
     * Takes seconds, the same unit as the JSON field.
     */
    public final void setTimeForRequest(int timeForRequest) {
        this.timeForRequest = timeForRequest;
    }

    public final void setCountForRequest(int countForRequest) {
        this.countForRequest = countForRequest;
    }

    public final void setEventParamsCount(int customEventParamsCount) {
        this.eventParamsCount = customEventParamsCount;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("\nNetworkStorage:");
        out.append("\nWorker: ").append(worker);
        return out.toString();
    }

    /**
     * A null version stays null. Any other value becomes an empty string.
     */
    public final void clearConfigVersion() {
        if (configVersion != null)
            configVersion = "";
    }

    public final boolean isUseCustomUDID() {
        return useCustomUDID;
    }

    public final void setUseCustomUDID(boolean isUseCUID) {
        useCustomUDID = isUseCUID;
    }

    public final long getSessionDelay() {
        return sessionDelay;
    }
}
