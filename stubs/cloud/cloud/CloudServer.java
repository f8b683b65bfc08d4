package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud POS API: an HTTP server on 127.0.0.1, on a port chosen free at start.
 * <p>
 * Each area of the API is one class in this package implementing {@link CloudArea}; the server
 * finds them all when it starts and each registers its paths with {@link #on}. A handler reads the
 * request's JSON and returns the reply's "result"; the server wraps it as the app expects:
 * {"status":"success","messages":[],"result":...}. A handler refuses with {@link Refusal}, which
 * becomes {"status":"error","messages":[text],"errorCode":n}. Unknown paths answer HTTP 404.
 */
public class CloudServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Endpoint> endpoints = new TreeMap<>();
    private final Map<Class<?>, CloudArea> areas = new LinkedHashMap<>();
    private HttpServer server;

    /** A path's handler. */
    public interface Endpoint {
        Object handle(Call call) throws Refusal;
    }

    /** The server's answer "error" with a message and an error code. */
    public static class Refusal extends Exception {
        final int errorCode;

        public Refusal(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    /**
     * One request: its JSON body (empty for a multipart form, whose bytes are in raw), headers,
     * query and top-level reply fields besides "result".
     */
    public static class Call {
        public final String path;
        public final JsonObject body;
        public final byte[] raw;
        final HttpExchange exchange;
        final Map<String, Object> replyFields = new LinkedHashMap<>();

        Call(String path, JsonObject body, byte[] raw, HttpExchange exchange) {
            this.path = path;
            this.body = body;
            this.raw = raw;
            this.exchange = exchange;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The value of a parameter of the address's query ("?a=1&b=2"), or null. */
        public String query(String name) {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).equals(name)) {
                        return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }

        /** The body's value at key as a string, or null. */
        public String text(String key) {
            return CloudServer.text(body, key);
        }

        /** Adds a top-level field to the reply, next to "result". */
        public void reply(String key, Object value) {
            replyFields.put(key, value);
        }
    }

    /** The object's value at key as a string, or null. */
    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Registers the handler of a path (without leading slash, e.g. "pos/v1/allocation/saveAllocation"). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(strip(path), endpoint);
    }

    /** The running area of the given class, for areas that need another's data (e.g. the session). */
    @SuppressWarnings("unchecked")
    public <A extends CloudArea> A area(Class<A> type) {
        return (A) areas.get(type);
    }

    /** Starts the server on 127.0.0.1 and a free port; returns its base address, ending in "/". */
    public String start() throws IOException {
        for (CloudArea area : findAreas()) {
            areas.put(area.getClass(), area);
        }
        for (CloudArea area : areas.values()) {
            area.register(this);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public List<String> paths() {
        return new ArrayList<>(endpoints.keySet());
    }

    private static String strip(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = strip(exchange.getRequestURI().getPath());
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(exchange, 404, "{\"status\":\"error\",\"messages\":[\"no such path: " + path + "\"]}");
                return;
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = type != null && type.startsWith("multipart/") ? "" : new String(raw, StandardCharsets.UTF_8);
            JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            Call call = new Call(path, body, raw, exchange);
            JsonObject reply = new JsonObject();
            try {
                Object result = endpoint.handle(call);
                reply.addProperty("status", "success");
                reply.add("messages", GSON.toJsonTree(new String[0]));
                reply.add("result", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
            } catch (Refusal refusal) {
                reply.addProperty("status", "error");
                reply.add("messages", GSON.toJsonTree(new String[]{refusal.getMessage()}));
                reply.addProperty("errorCode", refusal.errorCode);
            }
            for (Map.Entry<String, Object> field : call.replyFields.entrySet()) {
                reply.add(field.getKey(), GSON.toJsonTree(field.getValue()));
            }
            send(exchange, 200, GSON.toJson(reply));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"status\":\"error\",\"messages\":[\"" + e + "\"]}");
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Every class of this package that implements CloudArea, one instance each. */
    private static List<CloudArea> findAreas() {
        List<CloudArea> found = new ArrayList<>();
        try {
            File self = new File(CloudServer.class.getResource("CloudServer.class").toURI());
            File[] files = self.getParentFile().listFiles();
            if (files == null) {
                return found;
            }
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                Class<?> type = Class.forName("cloud." + name.substring(0, name.length() - 6), true,
                        CloudServer.class.getClassLoader());
                if (CloudArea.class.isAssignableFrom(type) && !type.isInterface()) {
                    found.add((CloudArea) type.getDeclaredConstructor().newInstance());
                }
            }
        } catch (URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("cloud stand-in areas", e);
        }
        return found;
    }
}
