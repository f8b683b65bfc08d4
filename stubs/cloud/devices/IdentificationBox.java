package devices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the self-sale RFID identification box (a device on the shop's network): its PC
 * host API on 127.0.0.1:80, where the box IP setting points. POST /internalhostapi/RFID/Use takes
 * the tags of sold goods, after checking the request's signature: "Authentication: Pos_Android:"
 * + Base64 HMAC-SHA256 (empty key) of the time-stamp header, the lower-case path and the body.
 * It records each sold tag with its product and answers {"status":"Success"}; a bad signature
 * answers {"status":"Fail"}. While busy (the next n requests) it answers HTTP 503.
 */
public class IdentificationBox {
    public static final int PORT = 80;

    /** The sold tags, each as "epc barcode". */
    public final List<String> soldTags = new ArrayList<>();
    /** Requests received, answered or not. */
    public volatile int requests;
    private int busy;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.createContext("/internalhostapi/RFID/Use", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The box is busy for the next n requests. */
    public synchronized void busyFor(int n) {
        busy = n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        synchronized (this) {
            requests++;
            if (busy > 0) {
                busy--;
                status = 503;
                answer = "busy";
            } else if (!signed(exchange, body)) {
                answer = "{\"status\":\"Fail\",\"message\":\"bad signature\"}";
            } else {
                JsonArray tags = JsonParser.parseString(body).getAsJsonArray();
                for (JsonElement tag : tags) {
                    soldTags.add(tag.getAsJsonObject().get("epc").getAsString() + " " + tag.getAsJsonObject().get("barcode").getAsString());
                }
                answer = "{\"status\":\"Success\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean signed(HttpExchange exchange, String body) {
        String time = exchange.getRequestHeaders().getFirst("time-stamp");
        String authentication = exchange.getRequestHeaders().getFirst("Authentication");
        if (time == null || authentication == null || !authentication.startsWith("Pos_Android:")) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(new byte[1], "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(
                    mac.doFinal((time + "/internalhostapi/rfid/use" + body).getBytes(StandardCharsets.UTF_8)));
            return authentication.equals("Pos_Android:" + expected);
        } catch (Exception e) {
            return false;
        }
    }
}
