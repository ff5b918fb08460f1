/*
 * Keeps the SDK's process-wide state in a lazily created singleton and drives sending from the
 * activity lifecycle. initialize must run first: it loads the user, network and session state from
 * disk, opens a session, registers for activity callbacks and fetches fresh network settings,
 * whose arrival sends the queued storages. Each activity start opens a session and each stop
 * closes one; once none stays open, the session manager is saved and the metrics storage being
 * filled is sent. Storages that failed to send wait in the user storage until sendFailedStorages
 * finds a worker.
 */
package com.eltenix.core.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.eltenix.core.logic.session.SessionManager;
import com.eltenix.core.network.NetworkStorageCallback;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.IOUtils;

/**
 * The SDK's state in this process: the app's key, the user's storage with its queue of unsent
 * metrics, the server's config, the sessions and the metrics storage being filled.
 */
public final class SDKClient implements Application.ActivityLifecycleCallbacks {
    private static final String SESSION_MANAGER = "SessionManager";
    private static SDKClient instance;

    private Context context;
    private String applicationKey;
    private String applicationSecret;
    private boolean firstLaunch;
    private UserStorage userStorage;
    private NetworkStorage networkStorage;
    private SessionManager sessionManager;
    private MetricsStorage metricsStorage;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized SDKClient getInstance() {
        if (instance == null) instance = new SDKClient();
        return instance;
    }

    private SDKClient() {
    }

    public void initialize(Context appContext, String appKey, String appSecret) {
        // The application context is kept, not the caller's; the registration below casts it to
        // Application.
        context = appContext.getApplicationContext();
        applicationKey = appKey;
        applicationSecret = appSecret;
        userStorage = IOUtils.loadStorage(context, UserStorage.class, UserStorage.TAG, false);
        // loadStorage gives a fresh instance when nothing is saved, so an install date of 0 marks
        // a first launch; it is then stamped in seconds and saved at once so later launches see
        // it.
        firstLaunch = userStorage.getInstallDate() == 0;
        if (firstLaunch) {
            userStorage.setInstallDate(DeviceUtils.getCurrentUnixTime());
            IOUtils.saveStorage(context, userStorage, UserStorage.TAG, false);
        }
        // Network settings sit in the cache dir because they are fetched again below; until that
        // fetch answers, the cached copy or a blank one is used.
        networkStorage = IOUtils.loadStorage(context, NetworkStorage.class, NetworkStorage.TAG, true);
        sessionManager = IOUtils.loadStorage(context, SessionManager.class, SESSION_MANAGER, false);
        // Not loaded from disk: each start begins an empty storage at the user's current level.
        metricsStorage = new MetricsStorage(userStorage.getLevel());
        // Registration comes after this, so the first session is opened here directly.
        sessionManager.openSession(userStorage.getLevel());
        ((Application) context).registerActivityLifecycleCallbacks(this);
        MetricsSender.fetchNetworkStorage(context, new NetworkStorageCallback() {
            @Override
            public void onNetworkStorage(NetworkStorage storage) {
                // Replaces the settings in memory, caches them, then drains the queue now that a
                // worker may be known.
                networkStorage = storage;
                IOUtils.saveStorage(context, storage, NetworkStorage.TAG, true);
                sendFailedStorages();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getApplicationSecret() {
        return applicationSecret;
    }

    public NetworkStorage getNetworkStorage() {
        return networkStorage;
    }

    public UserStorage getUsersStorages() {
        return userStorage;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /** The storage being filled; null until the SDK is started. */
    MetricsStorage getMetricsStorage() {
        return metricsStorage;
    }

    /** Queues a storage that could not be sent. */
    public void saveToDataStorage(MetricsStorage storage) {
        userStorage.addMetricsStorage(storage);
        // Written at once so a queued storage outlives the process.
        IOUtils.saveStorage(context, userStorage, UserStorage.TAG, false);
    }

    /** Sends each storage queued now to the worker once; nothing while no worker is known. */
    public void sendFailedStorages() {
        String worker = networkStorage.getWorker();
        if (worker == null || worker.isEmpty()) return;
        // The count is read once, so storages queued while the loop runs wait for the next call
        // and the loop always ends.
        for (int count = userStorage.getMetricsStorageCount(); count > 0; count--) {
            MetricsSender.sendStorage(context, worker, userStorage.pollMetricsStorage());
        }
        // Saves the queue as it stands after the sends.
        IOUtils.saveStorage(context, userStorage, UserStorage.TAG, false);
    }

    /** Sends the storage being filled, if it holds metrics, and starts a new one. */
    public void sendLatestEvents() {
        MetricsStorage storage = metricsStorage;
        // The new storage is in place before sending, so metrics added meanwhile land in it; a
        // null or empty old storage is dropped.
        metricsStorage = new MetricsStorage(userStorage.getLevel());
        if (storage != null && storage.size() > 0) {
            MetricsSender.sendStorage(context, networkStorage.getWorker(), storage);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each activity start opens a session at the user's current level.
        sessionManager.openSession(userStorage.getLevel());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sessionManager.closeSession(userStorage.getLevel());
        // Saving and sending happen only once hasOpenSession is false; a stop while another
        // session stays open does neither.
        if (!sessionManager.hasOpenSession()) {
            IOUtils.saveStorage(context, sessionManager, SESSION_MANAGER, false);
            sendLatestEvents();
        }
    }

    /**
     * The remaining lifecycle callbacks are not used.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
