package devices;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AllInHK payment terminal (a device on the shop's network): an HTTP server on
 * 127.0.0.1:9801, path /trans, which the terminal IP setting points at. It takes the JSON
 * transaction the till sends and does the terminal's part: a sale (card, scan or Octopus) is
 * approved for the amount asked, a refund or reverse needs the original sale and may not exceed
 * what is left of it, sign-in and the service check answer "00". Every answer carries REJCODE
 * and REJCODE_CN; approved ones also the trace, reference and ticket numbers.
 */
public class AllInHkTerminal {
    public static final int PORT = 9801;

    /** The sales approved so far, each with what is left of it to refund. */
    public final List<JsonObject> sales = new ArrayList<>();
    private HttpServer server;
    private int sequence;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.createContext("/trans", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer;
        synchronized (this) {
            answer = transact(request);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject transact(JsonObject request) {
        String business = String.valueOf(text(request, "BUSINESS_ID"));
        switch (business) {
            case "100100001": case "100300001": case "100300002": case "900200004":
                return sale(request, business);
            case "300100001":
                return refund(request, find("REF_NO", text(request, "ORIG_REF_NO")));
            case "300300001":
                return refund(request, find("TRANS_TICKET_NO", text(request, "ORIG_TRANS_TICKET_NO")));
            case "200100001": case "200300001": case "900200005":
                return refund(request, find("TRACE_NO", text(request, "ORIG_TRACE_NO")));
            case "900100020": case "900200003":
                return answer("00", "交易成功");
            default:
                return answer("12", "无效交易");
        }
    }

    private JsonObject sale(JsonObject request, String business) {
        BigDecimal amount = amount(request);
        if (amount.signum() <= 0) {
            return answer("13", "无效金额");
        }
        sequence++;
        JsonObject approved = answer("00", "交易成功");
        approved.addProperty("BUSINESS_ID", business);
        approved.addProperty("AMOUNT", text(request, "AMOUNT"));
        approved.addProperty("TRACE_NO", String.format("%06d", sequence));
        approved.addProperty("REF_NO", String.format("%012d", 880000000000L + sequence));
        approved.addProperty("TRANS_TICKET_NO", "T" + String.format("%09d", sequence));
        approved.addProperty("TRANS_ORDER_NO", text(request, "TRANS_ORDER_NO"));
        approved.addProperty("CURRENCY", text(request, "CURRENCY"));
        JsonObject sale = approved.deepCopy();
        sale.addProperty("LEFT", amount);
        sales.add(sale);
        return approved;
    }

    private JsonObject refund(JsonObject request, JsonObject sale) {
        if (sale == null) {
            return answer("25", "原交易不存在");
        }
        BigDecimal amount = amount(request);
        BigDecimal left = sale.get("LEFT").getAsBigDecimal();
        if (amount.signum() <= 0 || amount.compareTo(left) > 0) {
            return answer("13", "无效金额");
        }
        sale.addProperty("LEFT", left.subtract(amount));
        sequence++;
        JsonObject approved = answer("00", "交易成功");
        approved.addProperty("TRACE_NO", String.format("%06d", sequence));
        approved.addProperty("AMOUNT", text(request, "AMOUNT"));
        return approved;
    }

    private JsonObject find(String key, String value) {
        for (JsonObject sale : sales) {
            if (value != null && value.equals(text(sale, key))) {
                return sale;
            }
        }
        return null;
    }

    /** AMOUNT is 12 digits of cents. */
    private static BigDecimal amount(JsonObject request) {
        String digits = text(request, "AMOUNT");
        return digits == null || !digits.matches("\\d{1,12}") ? BigDecimal.ZERO : new BigDecimal(digits).movePointLeft(2);
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static JsonObject answer(String code, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("REJCODE", code);
        answer.addProperty("REJCODE_CN", text);
        return answer;
    }
}
