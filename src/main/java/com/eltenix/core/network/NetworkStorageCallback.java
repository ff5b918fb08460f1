/*
 * Receives the fetched NetworkStorage; SDKClient caches it and sends queued storages.
 */
package com.eltenix.core.network;

import com.eltenix.core.logic.NetworkStorage;

public interface NetworkStorageCallback {
    void onNetworkStorage(NetworkStorage storage);
}
