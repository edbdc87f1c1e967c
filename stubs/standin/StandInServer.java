/*
 * Stand-in for the maker's HTTP servers (accounts, SMS codes, bind, real-name, config, update
 * check, pay orders, logs). One in-process HTTP server on 127.0.0.1 that keeps its state in memory
 * and answers each request from what it was sent. The SDK reaches it only through the server
 * domains of the config file in assets, which point at this address. Each area adds its routes in
 * a class of its own with a static install(StandInServer), called from start().
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    public static final int PORT = 18080;

    public interface Handler {
        /** A String is sent as it is, a byte[] as a PNG image; anything else as JSON. */
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Request(String method, String path, String body, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
            this.headers = headers;
        }

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static StandInServer instance;

    /** Whatever the routes keep between requests, by key. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final HttpServer http;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static synchronized StandInServer start() {
        // colleagues' runs on the same machine may hold the port for a while: wait up to 5 minutes
        for (int attempt = 0; instance == null; attempt++) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                if (attempt == 600) {
                    throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
        instance.state.clear();
        instance.requests.clear();
        instance.routes.clear();
        instance.installRoutes();
        return instance;
    }

    private void installRoutes() {
        RouterRoutes.install(this);
        SdkRoutes.install(this);
        AccountRoutes.install(this);
        ExtrasRoutes.install(this);
        RnRoutes.install(this);
        BrowserRoutes.install(this);
        BindRoutes.install(this);
        FindAcctRoutes.install(this);
        FindPwdRoutes.install(this);
        DockRoutes.install(this);
        ScanLoginRoutes.install(this);
    }

    /** Answers every request whose path ends with pathSuffix; the longest suffix wins. */
    public void route(String pathSuffix, Handler handler) {
        routes.put(pathSuffix, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                for (Map.Entry<String, Object> e : JSON.parseObject(trimmed).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: the raw body stays readable
            }
        } else {
            parseForm(body, params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        Request request = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), body, params, headers);
        requests.add(request);

        Handler handler = null;
        int best = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (request.path.endsWith(e.getKey()) && e.getKey().length() > best) {
                best = e.getKey().length();
                handler = e.getValue();
            }
        }
        int status = 200;
        String answer;
        byte[] out = null;
        if (handler == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no route for " + request.path + "\"}";
        } else {
            try {
                Object result = handler.handle(request);
                out = result instanceof byte[] ? (byte[]) result : null;
                answer = result instanceof String ? (String) result : JSON.toJSONString(result);
            } catch (Exception e) {
                status = 500;
                answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
            }
        }
        ex.getResponseHeaders().set("Content-Type", out != null ? "image/png" : "application/json; charset=utf-8");
        out = out != null ? out : answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
