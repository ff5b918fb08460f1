/*
 * Receives the JSON object parsed from the user-info response that FacebookInfoLoader fetches.
 */
package com.eltenix.core.utils.extensions;

import org.json.JSONObject;

public interface FacebookInfoCallback {
	void onInfoReceived(JSONObject json);
}
