/*
 * Buffers metrics and currency data for one user, split into LevelStorage objects keyed by the
 * level number. setLevel must create a level's entry before addMetric or the up* methods touch it.
 * It also always prepares the following level, which is where the up* methods write. toJSON turns
 * each level up to the user's current level into the request body that MetricsSender posts.
 * copyEndLevelResources and concatStorage move level entries in from another MetricsStorage.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.utils.log.CoreLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetricsStorage implements Serializable {

    public static final String NAME = "MetricsStorage";

    private static final long serialVersionUID = 5L;
    /**
     * Keys are String.valueOf(level), e.g. "3", and every lookup builds the key the same way.
     */
    private HashMap<String, LevelStorage> levelStorages = new HashMap<String, LevelStorage>();

    private String userId;
    private String prevUserId;

    /**
     * Starts with levels 1 and 2 present, because setLevel also adds the next level.
     */
    public MetricsStorage() {
        setLevel(1, null, false);
    }

    /**
     * With level 5, the map ends up with keys 1, 2, 5 and 6.
     */
    public MetricsStorage(int level) {
        this();
        setLevel(level, null, false);
    }

    /**
     * Returns false without storing when no NetworkStorage is loaded or its exclude rules reject
     * the metric. The level's entry must already exist from setLevel; otherwise the lookup yields
     * null and the call throws a NullPointerException.
     */
    public synchronized boolean addMetric(int level, Metric metric) {
        NetworkStorage storage = SDKClient.getInstance().getNetworkStorage();
        if (storage == null || !storage.isAllowedMetric(metric))
            return false;

        boolean result;
        String key = String.valueOf(level);
        result = levelStorages.get(key).addMetric(metric);

        if (result)
            CoreLog.i("ElteNix", "Event Add: " + metric.getMetricName());
        else
            CoreLog.i("ElteNix", "Failed add " + metric.getMetricName() + " event");

        return result;
    }

    public boolean isMetricExist(String metricCode) {
        for (Map.Entry<String, LevelStorage> metricSet : levelStorages.entrySet()) {
            if (metricSet.getValue().hasMetric(metricCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds {"<level>": {timestamp, balance, earned, spent, bought, events}}, where events maps
     * each metric code to an array. Simple metrics go in first, grouped by code. An aggregated
     * metric adds its "entries" only when no simple metric used the same code. A level with no
     * timestamp and no events is left out. Any exception stops the loop and returns what was built
     * so far.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            for (Map.Entry<String, LevelStorage> userMetricsEntry : levelStorages.entrySet()) {
                LevelData levelData = userMetricsEntry.getValue().getLevelData();
                ArrayList<Metric> simpleMetrics = userMetricsEntry.getValue().getSimpleMetrics();
                HashMap<String, AggregatedMetric> aggregatedMetrics = userMetricsEntry.getValue().getAggregatedMetrics();
                // Levels above the user's level are left out of the output.
                if (levelData.getLevel() <= SDKClient.getInstance().getUsersStorages().getLevel()) {

                    JSONObject jsonLevel = new JSONObject();
                    putLevelData(jsonLevel, levelData);

                    JSONObject jsonEvents = new JSONObject();

                    if (simpleMetrics.size() > 0) {
                        for (Metric metric : simpleMetrics) {
                            if (!jsonEvents.has(metric.getMetricCode())) {
                                jsonEvents.put(metric.getMetricCode(), new JSONArray());
                            }

                            jsonEvents.getJSONArray(metric.getMetricCode()).put(metric.toJSON());
                        }
                    }

                    if (aggregatedMetrics.size() > 0) {
                        for (Map.Entry<String, AggregatedMetric> metricSet : aggregatedMetrics.entrySet()) {
                            AggregatedMetric metric = metricSet.getValue();

                            if (!jsonEvents.has(metric.getMetricCode())) {
                                jsonEvents.put(metric.getMetricCode(), metric.toJSON().get("entries"));
                            }
                        }
                    }

                    if (jsonEvents.length() > 0)
                        jsonLevel.put("events", jsonEvents);

                    if (jsonLevel.length() > 0)
                        json.put(String.valueOf(userMetricsEntry.getKey()), jsonLevel);
                }
            }
        } catch (Exception e) {
            CoreLog.e("MetricsStorage", "", e);
        }

        return json;
    }

    /**
     * Writes nothing when the timestamp is 0, which covers levels never marked new and copies made
     * by createLevelDataForClone. Currency names are URL-encoded as keys, and empty maps are left
     * out.
     */
    private static void putLevelData(JSONObject jsonLevel, LevelData levelData) throws Exception {
        if (levelData.getTimestamp() != 0L) {
            jsonLevel.put("timestamp", levelData.getTimestamp());

            if (levelData.getBalance().size() > 0) {
                JSONObject jsonBalance = new JSONObject();
                for (Map.Entry<String, Integer> balanceEntrySet : levelData.getBalance().entrySet()) {
                    jsonBalance.put(MetricsSender.encode(balanceEntrySet.getKey(), "UTF-8"), balanceEntrySet.getValue());
                }
                jsonLevel.put("balance", jsonBalance);
            }

            if (levelData.getEarned().size() > 0) {
                JSONObject jsonEarned = new JSONObject();
                for (Map.Entry<String, Integer> earnedEntrySet : levelData.getEarned().entrySet()) {
                    jsonEarned.put(MetricsSender.encode(earnedEntrySet.getKey(), "UTF-8"), earnedEntrySet.getValue());
                }
                jsonLevel.put("earned", jsonEarned);
            }

            if (levelData.getSpent().size() > 0) {
                JSONObject jsonSpent = new JSONObject();
                for (Map.Entry<String, Integer> spentEntrySet : levelData.getSpent().entrySet()) {
                    jsonSpent.put(MetricsSender.encode(spentEntrySet.getKey(), "UTF-8"), spentEntrySet.getValue());
                }
                jsonLevel.put("spent", jsonSpent);
            }

            if (levelData.getBought().size() > 0) {
                JSONObject jsonBought = new JSONObject();
                for (Map.Entry<String, Integer> boughtEntrySet : levelData.getBought().entrySet()) {
                    jsonBought.put(MetricsSender.encode(boughtEntrySet.getKey(), "UTF-8"), boughtEntrySet.getValue());
                }
                jsonLevel.put("bought", jsonBought);
            }
        }
    }

    /**
     * Counts metrics across all levels, including the levels above the user's level that toJSON
     * leaves out.
     */
    public synchronized int size() {
        int size = 0;
        for (Map.Entry<String, LevelStorage> levelSet : levelStorages.entrySet()) {
            LevelStorage levelStorage = levelSet.getValue();
            size += levelStorage.getMetricCount();
        }
        return size;
    }

    /**
     * A missing level is created with the given values. An existing level keeps its new flag once
     * set, and keeps its balance when balance is null. The next level is created empty if it is
     * missing and is otherwise left unchanged.
     */
    public void setLevel(int level, HashMap<String, Integer> balance, boolean isNew) {
        String levelStr = String.valueOf(level);
        String nextLevelStr = String.valueOf(level + 1);

        if (!levelStorages.containsKey(levelStr))
            levelStorages.put(levelStr, new LevelStorage(level, isNew, balance));
        else {
            levelStorages.get(levelStr).getLevelData().setNew(isNew);
            levelStorages.get(levelStr).getLevelData().setBalance(balance);
        }

        if (!levelStorages.containsKey(nextLevelStr)) {
            levelStorages.put(nextLevelStr, new LevelStorage(level + 1, false, null));
        }
    }

    /**
     * Writes to level + 1, so amounts reported during level 3 go to the entry for level 4. That
     * entry exists only after setLevel(3) or setLevel(4).
     */
    public void upSpend(int level, int purchasePrice, String purchaseCurrency) {
        String nextLevelStr = String.valueOf(level + 1);
        levelStorages.get(nextLevelStr).upSpend(purchaseCurrency, purchasePrice);
    }

    public void upEarned(int level, int purchasePrice, String purchaseCurrency) {
        String nextLevelStr = String.valueOf(level + 1);
        levelStorages.get(nextLevelStr).upEarned(purchaseCurrency, purchasePrice);
    }

    public void upBought(int level, int purchasePrice, String purchaseCurrency) {
        String nextLevelStr = String.valueOf(level + 1);
        levelStorages.get(nextLevelStr).upBought(purchaseCurrency, purchasePrice);
    }

    /**
     * Replaces this storage's entries for every level above level with copies from the other
     * storage, and leaves lower levels untouched. With level 2, the other storage's levels 3 and 4
     * overwrite these.
     */
    public void copyEndLevelResources(int level, MetricsStorage metricsStorage) {
        for (Map.Entry<String, LevelStorage> levelStorageEntry : metricsStorage.levelStorages.entrySet()) {
            if (levelStorageEntry.getValue().getLevelData().getLevel() > level) {
                LevelStorage copy = levelStorageEntry.getValue().createCopy();
                levelStorages.put(levelStorageEntry.getKey(), copy);
            }
        }
    }

    /**
     * A null argument is ignored. A level missing here takes the loaded LevelStorage object
     * itself; a level present on both sides merges the level data and appends the loaded metrics.
     */
    public void concatStorage(MetricsStorage metricsStorage_loaded) {
        if (metricsStorage_loaded == null) return;

        for (Map.Entry<String, LevelStorage> levelDataEntry : metricsStorage_loaded.levelStorages.entrySet()) {

            String levelLoaded_key = levelDataEntry.getKey();
            LevelStorage levelStorage_loaded = levelDataEntry.getValue();

            if (levelStorages.get(levelDataEntry.getKey()) == null) {
                levelStorages.put(levelLoaded_key, levelStorage_loaded);
            }
            else {
                LevelStorage levelStorage = levelStorages.get(levelLoaded_key);
                levelStorage.mergeLevelData(levelStorage_loaded.getLevelData());
                levelStorage.addSimpleMetrics(levelStorage_loaded.getSimpleMetrics());
                levelStorage.addAggregatedMetrics(levelStorage_loaded.getAggregatedMetrics());
            }
        }
    }

    @Override
    public String toString() {
        return "MetricsStorage{" +
                "userMetrics=" + levelStorages +
                '}';
    }

    public void setUserId(String uid) {
        userId = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setPrevUserId(String prevUserId) {
        this.prevUserId = prevUserId;
    }

    public String getPrevUserId() {
        return prevUserId;
    }
}
