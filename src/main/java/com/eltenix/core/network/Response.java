package com.eltenix.core.network;

/**
 * A server's answer: its status code (0 when no answer came) and its body.
 */
public class Response {
    /**
     * The HTTP status, or 0 when no answer came; verifyPayment treats only 200 as success.
     */
    private final int responseCode;
    private final String responseMessage;

    public Response(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
