package com.melralio.rgcandroid;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>RGCConnectionTask</p>
 * <p>Performs a single GET or POST request in the background</p>
 */
@SuppressWarnings ("WeakerAccess")
class RGCConnectionTask extends AsyncTask<String, Void, RGCRequestResult>
{
    /**
     * <p>Logging tags</p>
     */
    private String LOG_TAG_DEBUG = "RGC_RH_DEBUG";
    private String LOG_TAG_ERROR = "RGC_RH_ERROR";

    /**
     * <p>Class constructor that does nothing</p>
     */
    RGCConnectionTask ()
    {}

    /**
     * <p>Implements a basic logic of making some connection without any additional verbs</p>
     *
     * @param params
     * table[0] (required) String with a connection URL to request
     * table[1] (optional) String with url-encoded form data for the POST connections
     * table[2] (optional) If this param present connection will have 'Connection: close' header param
     *
     * @return null if it's a bad request or not possible
     */
    @Override
    protected RGCRequestResult doInBackground (String ... params)
    {
        // Stays null when params are empty or any exception is thrown, so callers must read null
        // as a failed request.
        RGCRequestResult response = null;
        String url;
        String postParams = "";
        boolean closeConnection = false;

        /* --- Validate params and define a connection type --- */
        if (params.length == 0) {
            Log.e(LOG_TAG_ERROR, "Params has zero values");
        } else {
            url = params[0];

            // An empty second param keeps the request a GET; only non-empty form data switches it
            // to POST.
            if (params.length > 1 && ! params[1].isEmpty()) {
                postParams = params[1];
            }

            // Any non-empty third value turns on the close header; its content is never read.
            if (params.length > 2 && ! params[2].isEmpty()) {
                closeConnection = true;
            }

            try {
                /* --- Initiate a connection --- */
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (closeConnection) {
                    connection.setRequestProperty("Connection", "close");
                }
                // Only the connect phase is bounded, at 3000 ms; reads keep the connection's
                // default timeout.
                connection.setConnectTimeout(3000);
                Log.d(LOG_TAG_DEBUG, "URL is " + url);

                if (! postParams.isEmpty()) {
                    Log.d(LOG_TAG_DEBUG, "post params are " + postParams);
                    /* --- Add post data --- */
                    connection.setDoOutput(true); // Triggers POST
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // String length equals the byte count only while postParams is plain ASCII, as
                    // url-encoded text is.
                    connection.setRequestProperty("Content-Length", Integer.toString(postParams.length()));
                    connection.connect();

                    // Closing the writer flushes the body, which must be fully sent before the
                    // response can be read.
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                    writer.write(postParams);
                    writer.close();
                } else {
                    connection.setRequestMethod("GET");
                }

                Log.d(LOG_TAG_DEBUG, "Trying to initiate connection");

                /* --- Handle the answer --- */
                String responseMessage = connection.getResponseMessage();
                // Reaching here means a response arrived, so a non-null result is returned even
                // for error status codes.
                response = new RGCRequestResult();
                response.init(connection, responseMessage);

            } catch (IOException ex) {
                Log.e(LOG_TAG_ERROR, "Checking of internet connection was failed", ex);
            } catch (Exception ex) {
                Log.e(LOG_TAG_ERROR, "Could not connect to the Tracker Server", ex);
            }
        }
        return response;
    }
}
