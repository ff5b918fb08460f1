/*
 * Stand-in for the servers that the SDKs talk to and that can't be had here (a small working
 * replacement, written from the SDKs' calls). Once started it serves on 127.0.0.1 and routes
 * the hosts that the code names to itself: http URLs through the JVM's http.proxyHost and
 * http.proxyPort, https URLs through a stream handler that reopens them as http URLs of the
 * same host and path, so that no request leaves this machine.
 *
 * tracker.example: the tracking SDK's server. GET /android-get-status answers 200;
 * POST /track/{app}/{event} keeps the form fields it received and answers 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    public static final String TRACKER_HOST = "tracker.example";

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

    private final HttpServer server;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in once and routes the code's hosts to it. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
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

    static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
