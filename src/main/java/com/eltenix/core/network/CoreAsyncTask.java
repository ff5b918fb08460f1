package com.eltenix.core.network;

import com.eltenix.cheat.network.HttpRequestTask;

/**
 * Sends a request off the main thread through HttpRequestTask and hands the response to the
 * listener on the main thread.
 */
public class CoreAsyncTask {
    private final OnRequestSend listener;

    public CoreAsyncTask(OnRequestSend listener) {
        this.listener = listener;
    }

    /**
     * All the requests go to a single new HttpRequestTask that shares this listener.
     */
    public void execute(Request... requests) {
        new HttpRequestTask(listener).execute((Object[]) requests);
    }
}
