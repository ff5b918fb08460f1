/*
 * Persisted per-user state: the current level, user ids, install date and last info-send time. It
 * also keeps a queue of MetricsStorage objects waiting to be sent, plus the transaction ids and
 * tutorial steps already seen. The queue is first-in first-out: addMetricsStorage appends and
 * pollMetricsStorage removes and returns the oldest, or null when the queue is empty.
 */
package com.eltenix.core.logic;

import java.io.Serializable;
import java.util.ArrayList;

public class UserStorage implements Serializable {

	private static final long serialVersionUID = 2l;

	public static final String TAG = UserStorage.class.getSimpleName();

	private int level;
	private String userId;
	private long installDate;
	private String prevUserId;

	private ArrayList<MetricsStorage> metricsStorages;
	private ArrayList<String> transactionIds;
	private ArrayList<Integer> tutorialSteps;

	private long lastSendInfoTime;

	public UserStorage() {
		metricsStorages = new ArrayList<>();
		transactionIds = new ArrayList<>();
		tutorialSteps = new ArrayList<>();
		userId = "";
		level = 1;
	}

	public final long getInstallDate() {
		return installDate;
	}

	public final void setInstallDate(long installDate) {
		this.installDate = installDate;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getUserId() {
		return this.userId;
	}
	
	/**
	 * Setting a user id resets lastSendInfoTime to 0.
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
		this.lastSendInfoTime = 0l;
	}
	
	@Override
	public String toString() {
		return "Level: " + level + " UserId: " + userId;
	}

    public final synchronized void addMetricsStorage(MetricsStorage metricsStorage) {
        // Caps the queue at 100 by dropping the oldest entry before adding the new one.
        if (metricsStorages.size() >= 100)
            removeFirstMetricsStorage();
        metricsStorages.add(metricsStorage);
    }
	
	public final MetricsStorage pollMetricsStorage() {
		if (metricsStorages.size() == 0) {
			return null;
		}
		MetricsStorage metricsStorage = this.metricsStorages.get(0);
		this.metricsStorages.remove(0);
		return metricsStorage;
	}
	
	public final void removeFirstMetricsStorage() {
		if (metricsStorages.size() != 0)
			metricsStorages.remove(0);
	}

    public final int getMetricsStorageCount() {
        return metricsStorages.size();
    }

	/**
	 * Checks and records in one call. An id seen before returns true; a new id is remembered and
	 * returns false, so a second call with the same id returns true.
	 */
	public final boolean checkTransaction(String transactionId) {
		if (this.transactionIds.contains(transactionId)) {
			return true;
		} else {
			this.transactionIds.add(transactionId);
			return false;
		}
	}

	public final boolean hasTransactions() {
		return this.transactionIds.size() != 0;
	}

    public final long getLastSendInfoTime() {
        return lastSendInfoTime;
    }

    public final void setLastSendInfoTime(long lastSendInfoTime) {
        this.lastSendInfoTime = lastSendInfoTime;
    }

    public final void addTutorialStep(int step) {
        tutorialSteps.add(step);
    }

    /**
     * A null list is replaced with an empty one, and the step is reported as absent.
     */
    public final boolean hasTutorialStep(int step) {
        if (tutorialSteps != null) {
            for (int i : tutorialSteps) {
                if (i == step) return true;
            }
            return false;
        } else {
            tutorialSteps = new ArrayList<>();
            return false;
        }
    }

    public final void setPrevUserId(String prevUserId) {
        this.prevUserId = prevUserId;
    }

    public final String getPrevUserId() {
        return prevUserId;
    }
}
