package com.melralio.rgcandroid;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>RGCRequestResult</p>
 * <p>Data storage for call back parse of RGCConnectionTask result</p>
 */
@SuppressWarnings ("WeakerAccess")
class RGCRequestResult
{
    /**
     * <p>Variable that are responsible for debug and error logging</p>
     */
    private final String LOG_TAG_DEBUG = "RGC_RR_DEBUG";
    private final String LOG_TAG_ERROR = "RGC_RR_ERROR";

    /**
     * <p>Responses</p>
     */
    private int _status = 0;
    private JSONObject _response = null;

    /**
     * <p>Class constructor that does nothing</p>
     */
    RGCRequestResult ()
    {}

    /**
     * <p>Can be used to initialize response object</p>
     *
     * @param connection Current active connection ref
     * @param responseString Response string that should be ref as null if absent
     */
    public void init (HttpURLConnection connection, String responseString)
    {
        try {
            // The status is stored even when the body is ignored, so non-200 results still report
            // their code.
            _status = connection.getResponseCode();

            if (_status == HttpURLConnection.HTTP_OK) {
                // responseString is the HTTP reason phrase from getResponseMessage. An absent (null)
                // or "OK" one in any case is skipped, and any other non-empty text is parsed as JSON.
                if (responseString != null && ! responseString.isEmpty() && ! responseString.equalsIgnoreCase("ok")) {
                    Log.d(LOG_TAG_DEBUG, "Received response is " + responseString);
                    _response = new JSONObject(responseString);
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG_ERROR, "Can't retrieve connection status", e);
        } catch (JSONException e) {
            // On a parse failure _status is kept and _response stays null.
            Log.e(LOG_TAG_ERROR, "Can't parse response as a JSON object", e);
        }
        Log.d(LOG_TAG_DEBUG, "Response initialized");
    }

    /**
     * <p>Can be used to initialize response object</p>
     *
     * @param connection Current active connection ref
     * @param responseJSONObject Response JSON object
     */
    public void init (HttpURLConnection connection, JSONObject responseJSONObject)
    {
        try {
            _status = connection.getResponseCode();

            // Only a non-empty object with status 200 is kept; otherwise _response stays null.
            if (_status == HttpURLConnection.HTTP_OK && responseJSONObject.length() != 0) {
                _response = responseJSONObject;
            }
        } catch (IOException e) {
            Log.e(LOG_TAG_ERROR, "Can't retrieve connection status", e);
        }
        Log.d(LOG_TAG_DEBUG, "Response initialized");
    }

    /**
     * <p>Can be used to retrieve request status code</p>
     *
     * @return Current RGCRequestResult ref's response status code
     */
    public int getStatus ()
    {
        return _status;
    }

    /**
     * <p>Can be used to retrieve request data as a JSON object</p>
     *
     * @return Current RGCRequestResult ref's response data
     */
    public JSONObject getResponse ()
    {
        return _response;
    }
}
