/*
 * A lazily created singleton reads the current access token's user id and token through
 * reflection. It builds a Graph API request for that user and runs it on a CoreAsyncTask. The
 * response body is parsed into a JSONObject and handed to the callback. A failure before the task
 * starts ends quietly with no callback, while parse or callback errors are logged.
 */
package com.eltenix.core.utils.extensions;

import com.eltenix.core.network.CoreAsyncTask;
import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Request;
import com.eltenix.core.network.Response;
import com.eltenix.core.utils.log.CoreLog;

import org.json.JSONObject;

import java.lang.reflect.Method;

public final class FacebookInfoLoader {
	private static FacebookInfoLoader instance;

	public static FacebookInfoLoader getInstance() {
		if (instance == null) {
			instance = new FacebookInfoLoader();
		}
		return instance;
	}

	public final void fetchFacebookInfo(final FacebookInfoCallback facebookInfo) {
		try {
			// the Facebook SDK is optional, so it is accessed via reflection
			Class classAccessToken = Class
					.forName("com.facebook.AccessToken");
			Method method = classAccessToken.getMethod("getCurrentAccessToken");
			// The static method is invoked with a null receiver. If it returns null, the getClass
			// call below throws, the outer catch takes it, and no request is sent.
			Object currentAccessToken = method.invoke(null);

			method = currentAccessToken.getClass().getMethod("getUserId");
			String userId = (String) method.invoke(currentAccessToken);

			method = currentAccessToken.getClass().getMethod("getToken");
			String token = (String) method.invoke(currentAccessToken);

			Request request = new Request("https://graph.facebook.com/" + userId
					+ "/?access_token=" + token);

			CoreAsyncTask task = new CoreAsyncTask(new OnRequestSend() {

				@Override
				public void OnSend(Response response) {

					try {
						// Runs when the task delivers its response. A body that is not a JSON
						// object throws, is logged, and the callback is skipped.
						facebookInfo.onInfoReceived(new JSONObject(response
								.getResponseMessage()));
					} catch (Exception e) {
						CoreLog.e("ElteNix", e.toString());
					}
				}
			});

			task.execute(request);
		} catch (Exception ignore) {

		}
	}
}
