/*
 * Builds a server request from an ordered list of query parameters and an optional body. The
 * body's presence alone picks POST over GET, and getZippedPostData gzips that body. getFullUrl
 * joins the URL-encoded values with & and, when signing is on, hashes the query built so far.
 */
package com.eltenix.core.network;

import com.eltenix.cheat.metrics.PaymentPayload;
import com.eltenix.core.logic.SDKClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * A request to the server: its parameters in order and, for a POST, its data, sent gzipped. A
 * signed request ends with s = md5 of its query string, its data as text and the app secret.
 */
public class Request {
    private final String url;
    /**
     * A list, not a map: order is kept and a name may repeat, and the signature depends on that
     * order.
     */
    private final ArrayList<String[]> parameters = new ArrayList<>();
    private byte[] postData;
    private boolean needSigned;

    public Request(String url) {
        this.url = url;
    }

    public void addParameter(String name, String value) {
        parameters.add(new String[] {name, value});
    }

    public void setNeedSigned(boolean needSigned) {
        this.needSigned = needSigned;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public byte[] getPostData() {
        return postData;
    }

    public HttpMethod getHttpMethod() {
        // Any post data, even an empty array, makes the request a POST.
        return postData == null ? HttpMethod.GET : HttpMethod.POST;
    }

    /**
     * Needs post data set, since writing null throws; closing the gzip stream writes its trailer
     * before the bytes are read.
     */
    public byte[] getZippedPostData() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(bytes);
        zip.write(postData);
        zip.close();
        return bytes.toByteArray();
    }

    public String getFullUrl() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (String[] parameter : parameters) {
            if (query.length() > 0) query.append('&');
            // Only values are encoded, not names: a=1 then b="x y" gives a=1&b=x+y.
            query.append(parameter[0]).append('=').append(URLEncoder.encode(parameter[1], "UTF-8"));
        }
        if (needSigned) {
            String data = postData == null ? "" : new String(postData, "UTF-8");
            // Hashes the encoded query without s, then the body read as UTF-8, then the secret,
            // e.g. "f=verify_payment&id=K" + body + secret.
            String signature = PaymentPayload.md5Hex(query + data + SDKClient.getInstance().getApplicationSecret());
            query.append(query.length() > 0 ? "&" : "").append("s=").append(signature);
        }
        // With no parameters and no signing, the bare url is returned; a signed request always
        // carries at least s.
        return query.length() == 0 ? url : url + "?" + query;
    }
}
