/*
 * Holds one level's record: its number, a "new" flag that stays set once set, with the time it was
 * first set, a currency balance map, and running per-currency totals of spending, earnings and
 * purchases. MetricsStorage reads it through LevelStorage and writes its data to JSON only when
 * the timestamp is nonzero. The accumulators can be called in any order. createLevelDataForClone
 * makes an independent copy whose flag and timestamp are reset.
 */
package com.eltenix.core.logic;

import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;
import java.util.HashMap;

public class LevelData implements Serializable {

    /**
     * Changing this value makes previously serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 5L;

    private boolean newLevel = false;
    private long timestamp = 0L;
    private int level = 1;
    private HashMap<String, Integer> balance = new HashMap<String, Integer>();
    private HashMap<String, Integer> spent = new HashMap<String, Integer>();
    private HashMap<String, Integer> earned = new HashMap<String, Integer>();
    private HashMap<String, Integer> bought = new HashMap<String, Integer>();

    private long timestampStart;
    private long timestampEnd;

    public LevelData() {
    }

    public LevelData(int level, boolean isNew) {
        this.level = level;
        setNew(isNew);
    }

    /**
     * Once the flag is true, later calls do nothing, so the timestamp records only the first call
     * with true. For example, setNew(true) at time T followed by setNew(false) leaves isNew true
     * and the timestamp at T.
     */
    public void setNew(boolean isNew) {
        if (!this.newLevel) {
            this.newLevel = isNew;
            if (isNew)
                timestamp = DeviceUtils.getCurrentUnixTime();
        }
    }

    /**
     * Adds the price to the currency's total, or starts the total at the price for a new currency.
     * upSpend("gold", 5) then upSpend("gold", 3) gives {"gold"=8}. The sum is int arithmetic and
     * wraps on overflow.
     */
    public void upSpend(String purchaseCurrency, int purchasePrice) {
        if (spent.containsKey(purchaseCurrency)) {
            Integer totalCoinSpend = spent.get(purchaseCurrency);
            spent.put(purchaseCurrency, totalCoinSpend + purchasePrice);
        } else {
            spent.put(purchaseCurrency, purchasePrice);
        }
    }

    public void upEarned(String purchaseCurrency, int purchasePrice) {
        if (earned.containsKey(purchaseCurrency)) {
            Integer totalEarned = earned.get(purchaseCurrency);
            earned.put(purchaseCurrency, totalEarned + purchasePrice);
        } else {
            earned.put(purchaseCurrency, purchasePrice);
        }
    }

    public void upBought(String purchaseCurrency, int purchasePrice) {
        if (bought.containsKey(purchaseCurrency)) {
            Integer totalBought = bought.get(purchaseCurrency);
            bought.put(purchaseCurrency, totalBought + purchasePrice);
        } else {
            bought.put(purchaseCurrency, purchasePrice);
        }
    }

    /**
     * Null keeps the current map. Otherwise the given map object itself is stored, so later
     * changes by the caller show here.
     */
    public void setBalance(HashMap<String, Integer> balance) {
        if (balance != null) {
            this.balance = balance;
        }
    }

    public int getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isNew() {
        return newLevel;
    }

    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("\nLevel: ").append(level);
        str.append("\nTimestanp: ").append(timestamp);
        str.append("\nIsNew: ").append(newLevel);
        str.append("\nBalance: ").append(balance.toString());
        str.append("\nSpent: ").append(spent.toString());
        str.append("\nEarned: ").append(earned.toString());
        str.append("\nBought: ").append(bought.toString());
        return str.toString();
    }

    public HashMap<String, Integer> getBalance() {
        return balance;
    }

    public HashMap<String, Integer> getEarned() {
        return earned;
    }

    public HashMap<String, Integer> getSpent() {
        return spent;
    }

    public HashMap<String, Integer> getBought() {
        return bought;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    /**
     * HashMap.clone copies the map structure and shares the immutable Integer values, so later up*
     * calls on one object never affect the other. A timestamp of 0 means putLevelData writes no
     * level data for the copy until a timestamp is set.
     */
    public LevelData createLevelDataForClone() {
        LevelData levelDataForClone = new LevelData();

        levelDataForClone.level = level;
        levelDataForClone.newLevel = false;
        levelDataForClone.timestamp = 0;

        levelDataForClone.balance = (HashMap<String, Integer>) this.balance.clone();
        levelDataForClone.earned = (HashMap<String, Integer>) this.earned.clone();
        levelDataForClone.spent = (HashMap<String, Integer>) this.spent.clone();
        levelDataForClone.bought = (HashMap<String, Integer>) this.bought.clone();

        levelDataForClone.timestampStart = timestampStart;
        levelDataForClone.timestampEnd = timestampEnd;

        return levelDataForClone;
    }
}
