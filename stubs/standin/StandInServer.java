/*
 * Stand-in for the servers that the SDKs talk to and that can't be had here (a small working
 * replacement, written from the SDKs' calls). Once started it serves on 127.0.0.1 and routes
 * the hosts that the code names to itself: http URLs through the JVM's http.proxyHost and
 * http.proxyPort, https URLs through a stream handler that reopens them as http URLs of the
 * same host and path, so that no request leaves this machine.
 *
 * tracker.example: the tracking SDK's server. GET /android-get-status answers 200;
 * POST /track/{app}/{event} keeps the form fields it received and answers 200.
 *
 * api.eltenix.example: the analytics server. Its requests carry the app key (id) and are signed
 * (s = md5 of the query before s, the request's data and the app secret); others get 403.
 * POST /web?f=get_worker_server_url_v3 with the gzipped common params answers the app's config
 * (result 1, or 0 when the configVersion sent is the current one; a "result" in the config is
 * answered as it is). POST {worker}/core with the gzipped metrics keeps their JSON and answers 200.
 * GET /web?f=get_current_time answers {"time": its clock in seconds}, which a test may set ahead
 * or behind. POST /web?f=verify_payment with a payment's receipt, sig and key answers
 * {"result": "valid"} only when sig is the SHA1withRSA signature of the receipt under the key
 * (base64, X.509), else {"result": "invalid"}.
 *
 * graph.facebook.com: GET /{id}/ answers that user's profile, {"id": id}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public final class StandInServer {
    public static final String TRACKER_HOST = "tracker.example";
    public static final String MAIN_HOST = "api.eltenix.example";
    public static final String WORKER_HOST = "worker.eltenix.example";
    public static final String FACEBOOK_HOST = "graph.facebook.com";

    private static StandInServer instance;

    /** A tracked event: the path after /track/ ("app/event") and the form fields it carried. */
    public static final class Tracked {
        public final String path;
        public final Map<String, String> fields;

        Tracked(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    public final List<Tracked> tracked = new CopyOnWriteArrayList<>();

    /** The game's app key and secret, as the analytics server knows them. */
    public volatile String appKey = "pelmevex-key";
    public volatile String appSecret = "pelmevex-secret";
    /** The app's config, as the analytics server answers it. */
    public final JSONObject config;
    /** The metrics JSON that the worker received. */
    public final List<JSONObject> workerReceived = new CopyOnWriteArrayList<>();
    /** While set, the worker answers 500. */
    public volatile boolean workerFails;
    /** How far the server's clock is ahead of this machine's, in seconds. */
    public volatile long clockOffset;

    private final HttpServer server;

    private StandInServer() throws Exception {
        config = new JSONObject("{\"worker\": \"https://" + WORKER_HOST + "\", \"timeForRequest\": 120,"
                + " \"countForRequest\": 10, \"eventParamsCount\": 10, \"sessionDelay\": 20, \"configVersion\": \"1\","
                + " \"useCustomUDID\": false, \"exclude\": {}}");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh stand-in, stopping an earlier one, and routes the code's hosts to it. */
    public static synchronized StandInServer start() throws Exception {
        if (instance != null) {
            instance.server.stop(0);
        } else {
            try {
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                    }
                } : null);
            } catch (Error alreadySet) {
                // set once per JVM: an earlier start already routes https here
            }
        }
        instance = new StandInServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 404;
        String answer = "";
        try {
            if ((host.equals(MAIN_HOST) || host.equals(WORKER_HOST)) && !signed(uri.getRawQuery(), body)) {
                code = 403;
            } else if (host.equals(MAIN_HOST) && path.equals("/web")) {
                Map<String, String> query = form(uri.getRawQuery());
                if ("get_worker_server_url_v3".equals(query.get("f"))) {
                    JSONObject sent = new JSONObject(text(body));
                    JSONObject reply = new JSONObject(config.toString());
                    if (!reply.has("result")) {
                        reply.put("result", config.optString("configVersion").equals(sent.optString("configVersion")) ? 0 : 1);
                    }
                    answer = reply.toString();
                    code = 200;
                } else if ("get_current_time".equals(query.get("f"))) {
                    answer = new JSONObject().put("time", System.currentTimeMillis() / 1000 + clockOffset).toString();
                    code = 200;
                } else if ("verify_payment".equals(query.get("f"))) {
                    answer = new JSONObject().put("result", signedReceipt(new JSONObject(text(body))) ? "valid" : "invalid").toString();
                    code = 200;
                }
            } else if (host.equals(WORKER_HOST) && path.equals("/core")) {
                code = workerFails ? 500 : 200;
                if (!workerFails) workerReceived.add(new JSONObject(text(body)));
            } else if (host.equals(FACEBOOK_HOST) && exchange.getRequestMethod().equals("GET")) {
                answer = new JSONObject().put("id", path.replace("/", "")).toString();
                code = 200;
            }
        } catch (Exception e) {
            code = 400;
        }
        if (host.equals(TRACKER_HOST)) {
            if (path.equals("/android-get-status")) {
                code = 200;
            } else if (path.startsWith("/track/") && exchange.getRequestMethod().equals("POST")) {
                tracked.add(new Tracked(path.substring(7), form(new String(body, StandardCharsets.UTF_8))));
                code = 200;
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** A request is signed when it carries the app key and s = md5(query before s + data + secret). */
    private boolean signed(String rawQuery, byte[] body) throws Exception {
        int at = rawQuery == null ? -1 : rawQuery.lastIndexOf("&s=");
        if (at < 0 || !appKey.equals(form(rawQuery).get("id"))) return false;
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((rawQuery.substring(0, at) + text(body) + appSecret).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString().equals(rawQuery.substring(at + 3));
    }

    private static boolean signedReceipt(JSONObject payment) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(payment.getString("key"))));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(payment.getString("receipt").getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(payment.getString("sig")));
        } catch (Exception e) {
            return false;
        }
    }

    /** The request's data: gzipped by the analytics SDK. */
    private static String text(byte[] body) throws IOException {
        if (body.length == 0) return "";
        return new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
