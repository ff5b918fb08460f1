/*
 * Runs one HTTP request off the main thread and hands the resulting Response to an OnRequestSend
 * listener on the main thread. doInBackground checks the INTERNET permission, then sendRequest
 * opens the connection, writes the zipped body for POST and reads the whole reply through
 * readStream, and finally onPostExecute delivers it. Failures become a Response with code 0 and an
 * empty message rather than an exception.
 */
package com.eltenix.cheat.network;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.network.HttpMethod;
import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Request;
import com.eltenix.core.network.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequestTask extends AsyncTask {
    private OnRequestSend listener;

    public HttpRequestTask(OnRequestSend listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first element of params is used, and with a null request the result stays null,
        // so the listener receives null.
        Request request = ((Request[]) params)[0];
        Response response = null;
        // Without the permission no connection is attempted, and the caller gets the same code-0,
        // empty response as a failed request.
        if (SDKClient.getInstance().getContext().checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
            Log.e("ElteNixCheat", "Permission denied (missing INTERNET permission?)");
            response = new Response(0, "");
        } else if (request != null) {
            response = sendRequest(request);
        }
        return response;
    }


    @Override
    protected final void onPostExecute(Object result) {
        Response response = (Response) result;
        super.onPostExecute(response);
        if (listener != null)
            listener.OnSend(response);
    }

    private static Response sendRequest(Request r) {
        Response response;
        HttpURLConnection httpUrlConnection = null;
        try {
            httpUrlConnection = (HttpURLConnection) new URL(r.getFullUrl()).openConnection();
            // setDoOutput has to be set before getOutputStream, and a body is sent only for POST
            // with post data present.
            if (r.getHttpMethod() == HttpMethod.POST && r.getPostData() != null) {
                httpUrlConnection.setDoOutput(true);
                OutputStream out = httpUrlConnection.getOutputStream();
                out.write(r.getZippedPostData());
                out.flush();
                out.close();
            }
            String responseString = readStream(httpUrlConnection.getInputStream());
            response = new Response(httpUrlConnection.getResponseCode(), responseString);
        } catch (Exception e) {
            response = new Response(0, "");
        } finally {
            if (httpUrlConnection != null) httpUrlConnection.disconnect();
        }
        return response;
    }

    private static String readStream(InputStream in) throws IOException {
        // Reads 32 KB chunks until read returns zero or -1, then decodes all bytes with the
        // platform default charset.
        byte[] buffer = new byte[32768];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len;
        do {
            len = in.read(buffer);
            if (len > 0) bos.write(buffer, 0, len);
            else break;
        } while (true);
        return new String(bos.toByteArray());
    }
}
