/*
 * Fetches a GCM token on the IntentService worker thread. The sender id comes from the
 * gcm_defaultSenderId string resource, or from the PUSH_SENDER_ID manifest meta-data. With a
 * sender id, the token is passed to PushController's listener, saved, and sent as a metric, and
 * sentTokenToServer is set to true. On a first launch the latest events are also flushed. An
 * exception sets the flag to false and reports the failure to the listener.
 */
package com.eltenix.push.logic;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.eltenix.core.logic.MetricsSender;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.push.PushController;
import com.eltenix.push.PushListener;
import com.eltenix.push.data.metrics.PushTokenMetric;
import com.eltenix.push.utils.PushTokenStorage;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class DTDRegistrationIntentService extends IntentService {
    public DTDRegistrationIntentService() {
        super("DTDRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int senderIdResId;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
	        String senderId = null;
	        // sender id from the app's string resources
	        String packageName  = getPackageName();
	        Resources resources = getPackageManager().getResourcesForApplication(packageName);
	        // getIdentifier returns 0 when no such string resource exists, which triggers the
	        // manifest fallback.
	        senderIdResId = resources.getIdentifier("gcm_defaultSenderId", "string", packageName);
	        if (senderIdResId != 0) {
		        senderId = getString(senderIdResId);
	        } else {
		        // fallback: sender id from the manifest meta-data
		        try {
			        PackageManager pm = getPackageManager();
			        if(null != pm) {
				        // metaData is null when the manifest declares none. Errors here are only
				        // printed, leaving senderId null.
				        Bundle metaData = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
				        if(null != metaData && metaData.containsKey("PUSH_SENDER_ID")) {
					        senderId = metaData.getString("PUSH_SENDER_ID");
				        }
			        }
		        } catch (Exception ignore) {
			        ignore.printStackTrace();
		        }
	        }
	        CoreLog.d("ElteNix", "SenderID: " + senderId);
	        String token = null;
	        // Without a sender id, only an error is logged, and the flag and listener are left
	        // untouched.
	        if(null != senderId) {
                // getToken blocks on the network, which is allowed here because onHandleIntent
                // runs off the main thread.
                token = instanceID.getToken(senderId,
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

		        PushListener listener = PushController.getInstance().getPushListener();
		        if(null != listener)
			        listener.onRegisteredForPushNotifications(token);

		        PushTokenStorage.saveToken(this, token);
		        MetricsSender.sendMetric(this, new PushTokenMetric(token));
                // Latest events are sent only on a first launch, after the token metric has been
                // queued.
                if(SDKClient.getInstance().isFirstLaunch()){
                    SDKClient.getInstance().sendLatestEvents();
                }
		        sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
	        } else {
		        CoreLog.e("ElteNix", "SenderId null");
	        }
        } catch (Exception e) {
            CoreLog.e("DTDRegistrationIntentService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            PushListener listener = PushController.getInstance().getPushListener();
            if (null != listener)
                listener.onFailedToRegisteredForPushNotifications(e.toString());
        }
        // Broadcast after success, after a missing sender id, and after failure alike.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
