/*
 * When the incoming intent has extras, builds the app's launch intent, copies the extras onto it,
 * and starts it with flags that reuse an existing top instance without keeping history. Before
 * starting, the extras may be handed to the Unity proxy and saved in PushStorage. Without extras,
 * nothing happens.
 */
package com.eltenix.push.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltenix.core.logic.MetricsSender;
import com.eltenix.core.utils.IOUtils;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.push.unityplugin.PushProxy;

public class PushImplementation {

	public static void onHandle(Activity activity) {
		Bundle extras = activity.getIntent().getExtras();

		if (extras != null) {
			Intent next = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			next.putExtras(extras);
			next.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if(PushProxy.isUnity())
				PushProxy.saveExtras(activity.getBaseContext(), next);
			if(MetricsSender.shouldSavePushBundle()) {
				Context context = activity.getBaseContext();
				Bundle bnd = next.getExtras();
				if(null != bnd) {
					// Loads PushStorage, replaces its saved bundle, and writes it back under
					// PushStorage.NAME.
					PushStorage storage = IOUtils.loadStorage(context, PushStorage.class, PushStorage.NAME, false);
					storage.setSavedBundle(bnd);
					IOUtils.saveStorage(context, storage, PushStorage.NAME, false);
					CoreLog.d("ElteNix", "Saved string: " + bnd.toString());
				}
			}
			activity.startActivity(next);
		}
	}
}
