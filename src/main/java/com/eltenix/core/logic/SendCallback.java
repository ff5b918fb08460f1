package com.eltenix.core.logic;

import android.content.Context;

import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Response;
import com.eltenix.core.utils.log.CoreLog;

/**
 * Handles the reply to one storage post from MetricsSender. It carries the attempt number and the
 * arguments needed to send the same storage again.
 */
final class SendCallback implements OnRequestSend {
    private int attempt;
    private Context context;
    private String activeNode;
    private MetricsStorage metricsStorage;

    SendCallback(int attempt, Context context, String activeNode, MetricsStorage metricsStorage) {
        this.attempt = attempt;
        this.context = context;
        this.activeNode = activeNode;
        this.metricsStorage = metricsStorage;
    }

    @Override
    public void OnSend(Response response) {
        // On HTTP 200 it flushes the current events and any saved storages. Otherwise, an attempt
        // of 0 or below resends with attempt + 1, and a higher attempt saves the storage for
        // later.
        if (response.getResponseCode() == 200) {
            CoreLog.i("ElteNix", "Metric storage has been send successfully");

            SDKClient.getInstance().sendLatestEvents();
            SDKClient.getInstance().sendFailedStorages();
        } else {

            if (attempt <= 0) {
                MetricsSender.sendStorageAttempt(context, activeNode, metricsStorage, attempt + 1);
            } else {
                SDKClient.getInstance().saveToDataStorage(metricsStorage);
            }
        }
    }
}
