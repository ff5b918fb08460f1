package com.melralio.rgcandroid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * <p>RGCRequestProcess</p>
 * <p>Representation of a data sending operations</p>
 */
@SuppressWarnings ("WeakerAccess")
class RGCRequestProcess implements Runnable
{
    /**
     * <p>Variable that are responsible for debug and error logging</p>
     */
    private final String LOG_TAG_DEBUG = "RGC_RP_DEBUG";
    private final String LOG_TAG_ERROR = "RGC_RP_ERROR";

    /**
     * <p>Raw event and related it package of data</p>
     */
    private String _event;
    private Map<String, String> _data = null;

    /**
     * <p>Base context</p>
     */
    private Context _context;

    /**
     * <p>Public class constructor that requests primary necessary data for correct send operation</p>
     *
     * @param event Raw event that should be send
     * @param dataMap Formatted for send operation data
     * @param context Base context
     */
    public RGCRequestProcess (String event, Map<String, String> dataMap, Context context)
    {
        _event = event;
        _data = dataMap;
        _context = context;
    }

    /**
     * <p>Entry point for thread</p>
     */
    @Override
    public void run ()
    {
        // The reachability check is itself a blocking request, so run() has to be on a background
        // thread. If it fails, only the event name is queued; _data is not kept.
        if (! _isNetworkAvailable(_context)) {
            Log.d(LOG_TAG_DEBUG, "Network is down");
            RGCTrackingSDK.getInstance().storeEventForFurtherSend(_event, _context);
        } else {
            Log.d(LOG_TAG_DEBUG, "Starting send data operation");

            /* --- Form POST --- */
            StringBuilder postData;
            try {
                postData = _formPOSTString(_data);

                /* --- Check stored events and append them to the current POST string --- */
                Map<String, String> storedEvents = RGCTrackingSDK.getInstance().getPreviouslyStoredEvents(_context);
                if (storedEvents != null && ! storedEvents.isEmpty()) {
                    // Stored events go under the "_p" array key, e.g. _p[<timestamp>]=install.
                    // With firstEntryOmit false, each pair starts with '&' so it joins the current
                    // data.
                    postData.append(_formPOSTString(storedEvents, false, "_p"));
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(LOG_TAG_ERROR, "Can't continue with empty POST data for send operation", e);
                return;
            }

            /* --- Prepare connection string with url ---*/
            String connection = "https://tracker.example/track/_app_/_event_";
            String appName = RGCTrackingSDK.getInstance().getApp();
            if (appName.isEmpty()) {
                Log.e(LOG_TAG_ERROR, "Can't continue with empty application id");
            } else {
                connection = connection.replace("_app_", appName);
                // The event name is inserted into the path without encoding.
                connection = connection.replace("_event_", _event);

                /* --- Execute AsyncTask --- */
                RGCRequestResult result = null;
                try {
                    RGCConnectionTask task = new RGCConnectionTask();
                    // get() blocks this worker thread until doInBackground finishes, so the
                    // request is synchronous for run().
                    task.execute(connection, postData.toString());
                    result = task.get();
                } catch (ExecutionException e) {
                    Log.e(LOG_TAG_ERROR, "Async execution was failed", e);
                    RGCTrackingSDK.getInstance().storeEventForFurtherSend(_event, _context);
                    return;
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG_ERROR, "Async was interrupted", e);
                    RGCTrackingSDK.getInstance().storeEventForFurtherSend(_event, _context);
                    return;
                } catch (Exception e) {
                    Log.e(LOG_TAG_ERROR, "Async was failed", e);
                    RGCTrackingSDK.getInstance().storeEventForFurtherSend(_event, _context);
                    return;
                }

                // Only a null result counts as failure; any HTTP status, including error codes, is
                // treated as delivered.
                if (result == null) {
                    Log.d(LOG_TAG_DEBUG, "Request was failed, trying to save event for further send");
                    RGCTrackingSDK.getInstance().storeEventForFurtherSend(_event, _context);
                }
                Log.d(LOG_TAG_DEBUG, "Package was successfully added to the delivery queue");
            }
        }
    }

    /**
     * <p>Returns the true value if connection is up and working</p>
     *
     * @param context Fundamental context
     * @return true if connection is up and working
     */
    private boolean _isNetworkAvailable (Context context)
    {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        Log.d(LOG_TAG_DEBUG, "Checking activeNetwork connection");
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            try {
                RGCConnectionTask task = new RGCConnectionTask();
                // An empty second param keeps this a GET; "1" adds the Connection: close header.
                task.execute("http://tracker.example/android-get-status", "", "1");

                RGCRequestResult result = task.get();
                // Any status of 200 or more counts as available, e.g. 404 gives true. A null
                // result throws here and is caught, leaving false.
                status = result.getStatus() >= 200;
            } catch (Exception e) {
                Log.e(LOG_TAG_ERROR, "Execution of AsyncTask failed", e);
            }
        } else {
            status = false;
            Log.d(LOG_TAG_DEBUG, "Can't find activeNetwork connection");
        }
        return status;
    }

    /**
     * <p>Returns the POST formatted string</p>
     *
     * @param data Temporary stored key-value params
     *
     * @return POST formatted string
     */
    private StringBuilder _formPOSTString (Map<String, String> data)
            throws UnsupportedEncodingException
    {
        // The first pair gets no leading '&', e.g. a=1&b=2.
        return _formPOSTString(data, true, "");
    }

    /**
     * <p>Returns the POST formatted string</p>
     *
     * <p>Overloaded function that can handle additional 'array key' string value
     * If 'arrayKey' != "" it forms POST like 'arrayKey[key]=value'. Used under the hood</p>
     *
     * @param data Temporary stored key-value params
     * @param firstEntryOmit Omit the first '&'
     * @param arrayKey By default - should be empty string
     *
     * @return POST formatted string
     */
    private StringBuilder _formPOSTString (Map<String, String> data, Boolean firstEntryOmit, String arrayKey)
            throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, String> row : data.entrySet()) {
            // With firstEntryOmit false, every pair, including the first, starts with '&'.
            if (result.length() != 0 || ! firstEntryOmit) {
                result.append("&");
            }

            if (!arrayKey.isEmpty()) {
                result.append(URLEncoder.encode(arrayKey, "UTF-8"));
                result.append("[");
                result.append(URLEncoder.encode(row.getKey(), "UTF-8"));
                result.append("]");
            } else {
                result.append(URLEncoder.encode(row.getKey(), "UTF-8"));
            }
            result.append("=");
            // String.valueOf turns a null value into the text "null".
            result.append(URLEncoder.encode(String.valueOf(row.getValue()), "UTF-8"));
        }

        return result;
    }
}
