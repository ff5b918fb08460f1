/*
 * Static helpers that move metrics to the backend. sendMetric adds each metric to the SDK's
 * current MetricsStorage and triggers a flush once enough have accumulated. fetchNetworkStorage
 * asks the main server for the worker URL and sending settings, and sendStorage posts a whole
 * MetricsStorage to a worker node. Requests run on CoreAsyncTask and report through callbacks;
 * sendStorage hands the reply to SendCallback, which decides between resending and saving the
 * storage. Shared state is read from the SDKClient singleton.
 */
package com.eltenix.core.logic;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eltenix.core.data.CommonParams;
import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.consts.NetworkConsts;
import com.eltenix.core.network.CoreAsyncTask;
import com.eltenix.core.network.NetworkStorageCallback;
import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Request;
import com.eltenix.core.network.Response;
import com.eltenix.core.utils.DeviceIdsCallback;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.IOUtils;
import com.eltenix.core.utils.log.CoreLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MetricsSender {

    private static String TAG = MetricsSender.class.getSimpleName();

    /** The app's versionName from its manifest. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * URLEncoder throws when the charset name is unknown. MetricsStorage calls this with UTF-8 on
     * currency names, turning "gold coins" into "gold+coins".
     */
    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset);
    }

    /** True while the SDK is not started in this process, so that a push is read after it starts. */
    public static boolean shouldSavePushBundle() {
        return SDKClient.getInstance().getContext() == null;
    }

    /**
     * Adds the metric to the storage being filled at the user's level, and sends that storage once
     * it holds countForRequest metrics. Does nothing before ElteNix.init.
     */
    public static void sendMetric(Context context, Metric metric) {
        SDKClient client = SDKClient.getInstance();
        MetricsStorage storage = client.getMetricsStorage();
        if (storage == null) return;
        storage.addMetric(client.getUsersStorages().getLevel(), metric);
        if (storage.size() >= client.getNetworkStorage().getCountForRequest()) {
            client.sendLatestEvents();
        }
    }

	/**
	 * Posts the common device parameters together with the cached configVersion. The callback
	 * always receives a non-null NetworkStorage, and gets a default one when the reply is empty or
	 * is not valid JSON.
	 */
	public static void fetchNetworkStorage(Context context, NetworkStorageCallback callback) {
        NetworkStorage storage = IOUtils.loadStorage(context, NetworkStorage.class, NetworkStorage.TAG, true);
		Request request = new Request(NetworkConsts.MAIN_SERVER + "/web");
		request.addParameter("f", "get_worker_server_url_v3");
		request.addParameter("id", SDKClient.getInstance().getApplicationKey());
		request.setNeedSigned(true);

        // storage is null when nothing has been saved yet, and then null is passed as the version.
        String configVersion = storage != null ? storage.getConfigVersion() : null;
        JSONObject commonParamsJson = new CommonParams(context, configVersion).toJson();
        String commonParamsData = commonParamsJson.toString();
		request.setPostData(commonParamsData.getBytes());

        OnRequestSend query = new OnRequestSend() {
			@Override
			public void OnSend(Response resp) {
				NetworkStorage s = null;
                try {
					String responseMessage = resp.getResponseMessage();
					if (responseMessage != null && !responseMessage.equals("")) {
						JSONObject json = new JSONObject(resp.getResponseMessage());
                        // A missing result reads as -1, which takes the else branch and builds the
                        // storage entirely from the reply.
                        int result = json.optInt("result", -1);
                        String worker = json.optString("worker");
                        int timeForRequest = json.optInt("timeForRequest");
                        int countForRequest = json.optInt("countForRequest");
                        int eventParamsCount = json.optInt("eventParamsCount");
						if (result >= 0) {
							switch (result) {
                                case 0: {
                                    // no change
                                    s = storage;
                                    break;
                                }
								case 1: {
                                    // update
									s = new NetworkStorage(json);
									break;
								}
								case 2: {
                                    // delete
									s = storage;
									if (s != null) {
										s.clearExcludes();
										s.clearConfigVersion();
									}
									break;
								}
							}

							// A nonnegative result other than 0, 1 or 2, or a result of 0 or 2
							// with no cached storage, falls back to a default storage.
							if (s == null) {
								s = new NetworkStorage();
							}
							// Every nonnegative result then overwrites these settings from the
							// reply. Missing keys give 0, an empty string or false: a reply of
							// {"result":0} sets countForRequest to 0 on the cached storage.
							s.setWorker(worker);
							s.setTimeForRequest(timeForRequest);
							s.setCountForRequest(countForRequest);
							s.setEventParamsCount(eventParamsCount);
                            s.setUseCustomUDID(json.optBoolean("useCustomUDID", false));
						} else {
                            s = new NetworkStorage(json);
						}
					}
				} catch (JSONException e) {
					CoreLog.e("ElteNix", "", e);
				}
				if (s == null) {
					s = new NetworkStorage();
				}
				if (callback != null) {
					callback.onNetworkStorage(s);
				}
			}
		};
		
		CoreAsyncTask task = new CoreAsyncTask(query);
		task.execute(new Request[] { request });
	}
	
	/**
	 * Starts at attempt 1. SendCallback compares this number to decide whether to resend or save.
	 */
	public static void sendStorage(final Context context, final String activeNode, final MetricsStorage metricsStorage) {
		sendStorageAttempt(context, activeNode, metricsStorage, 1);
	}

	static void sendStorageAttempt(final Context context, final String activeNode, final MetricsStorage metricsStorage, final int attempt) {
		// An empty storage is dropped without sending a request. With no worker URL, the storage
		// is saved through SDKClient for a later send.
		if (metricsStorage == null || metricsStorage.size() == 0) return;
        if (activeNode == null || activeNode.isEmpty()) {
            CoreLog.i(TAG, "Not active node server. Save ...");
            SDKClient.getInstance().saveToDataStorage(metricsStorage);
            return;
        }
        // Device ids arrive asynchronously, so the request is built and sent inside the callback.
        DeviceUtils.getDeviceIDs(context, new DeviceIdsCallback() {
            @Override
            public void onDeviceIds(String uid, String prevUid) {
                Request request = new Request(activeNode + "/core");
                request.addParameter("uid", uid);
                if (prevUid != null) request.addParameter("prev", prevUid);
                boolean isUseCUID = SDKClient.getInstance().getNetworkStorage().isUseCustomUDID();
                String storageUserId = metricsStorage.getUserId();
                String storagePrevUserId = metricsStorage.getPrevUserId();
                // The storage's own user id wins. The device uid is the fallback when that id is
                // null or empty.
                String userId = ((storageUserId == null || storageUserId.isEmpty()) ? uid : storageUserId);
                if (isUseCUID) {
                    request.addParameter("cuid", userId);
                    // pcuid is sent only when a previous id exists and differs from the id sent as
                    // cuid.
                    if (storagePrevUserId != null && !storagePrevUserId.equals("") && !storagePrevUserId.equals(userId)) {
                        request.addParameter("pcuid", storagePrevUserId);
                    }
                }
                request.addParameter("id", SDKClient.getInstance().getApplicationKey());
                request.setNeedSigned(true);

                JSONObject postDataJson = metricsStorage.toJSON();
                String postData = postDataJson.toString();
                request.setPostData(postData.getBytes());

                new CoreAsyncTask(new SendCallback(attempt, context, activeNode, metricsStorage)).execute(new Request[]{request});
        }
        });

	}
}
