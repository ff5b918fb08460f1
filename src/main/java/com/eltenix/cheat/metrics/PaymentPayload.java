/*
 * Holds a purchase receipt, its signature and the public key, and turns them into the JSON object
 * used for a payment check, tagged with platform android. A static helper returns the MD5 digest
 * of a UTF-8 string as 32 lowercase hex characters.
 */
package com.eltenix.cheat.metrics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPayload {
    private String receipt;
    private String signature;
    private String publicKey;

    public PaymentPayload(String receipt, String signature, String publicKey) {
        this.receipt = receipt;
        this.signature = signature;
        this.publicKey = publicKey;
    }

    /**
     * If MD5 or UTF-8 is unavailable, the stack trace is printed and a fixed 32-character constant
     * is returned instead of a digest.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes("UTF-8"));
            byte[] digest = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // two lowercase hex digits per byte, high nibble first
                int nibble = (b >>> 4) & 0xf;
                int i = 0;
                do {
                    // Values 0 to 9 become ASCII 48 to 57 and 10 to 15 become a to f; for byte
                    // 0xA5 the first pass writes a and the second writes 5.
                    if (nibble >= 0 && nibble <= 9) sb.append((char) (nibble + 48));
                    else sb.append((char) (nibble - 10 + 97));

                    // The first pass loads the low nibble and goes round again, and on the second
                    // pass i is 1, so each byte yields exactly two characters.
                    nibble = b & 0xf;
                    if (i > 0) break;

                    i++;
                } while (true);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "cfcd208495d565ef66e7dff9f98764da";
    }

    /**
     * A JSONException is printed, and the object comes back with whichever fields were already
     * set.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "android");
            jsonObject.put("receipt", receipt);
            jsonObject.put("sig", signature);
            jsonObject.put("key", publicKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


}
