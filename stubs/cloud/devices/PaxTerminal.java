package devices;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PAX PosLink payment terminal (a device on the shop's network): a TCP server on
 * 127.0.0.1 on a free port, where the till's PosLink address and port settings point. Each link
 * carries one JSON line each way (the PosLink stand-in's format). It does the terminal's part: a
 * sale is approved for the amount asked with the card presented (card); a void undoes the latest
 * open sale of that amount; a refund may not exceed what is sold and not yet refunded; a batch
 * close settles the open sales and refunds it recorded and starts a new batch; a print job's text
 * is kept in printed.
 */
public class PaxTerminal {
    /** The card the customer presents (a test card number). */
    public String card = "4111111111111111";
    public final List<JsonObject> sales = new ArrayList<>();
    public final List<JsonObject> refunds = new ArrayList<>();
    public final List<String> printed = new ArrayList<>();
    private final Gson gson = new Gson();
    private ServerSocket server;
    private int sequence;

    public int start() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket link = server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    String answer = gson.toJson(handle(gson.fromJson(line, JsonObject.class)));
                    OutputStream out = link.getOutputStream();
                    out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    // a dropped link (cancelled by the till) or the server closing
                }
            }
        }, "pax-terminal");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    synchronized JsonObject handle(JsonObject message) {
        String kind = message.get("kind").getAsString();
        JsonObject request = message.getAsJsonObject("request");
        if ("print".equals(kind)) {
            printed.add(request.get("data").getAsString());
            return result("000000", "OK");
        }
        if ("batch".equals(kind)) {
            return settle();
        }
        long cents;
        try {
            cents = Long.parseLong(request.get("Amount").getAsString());
        } catch (RuntimeException e) {
            cents = 0;
        }
        if (cents <= 0) {
            return result("100001", "AMOUNT INVALID");
        }
        switch (request.get("TransType").getAsInt()) {
            case 1:
                return approve(sales, cents, "SALE");
            case 3:
                for (int i = sales.size() - 1; i >= 0; i--) {
                    JsonObject sale = sales.get(i);
                    if (sale.get("cents").getAsLong() == cents && !sale.has("voided")) {
                        sale.addProperty("voided", true);
                        return answer(sale, "VOIDED");
                    }
                }
                return result("100023", "NO SALE TO VOID");
            case 2:
                long left = 0;
                for (JsonObject sale : sales) {
                    left += sale.has("voided") ? 0 : sale.get("cents").getAsLong();
                }
                for (JsonObject refund : refunds) {
                    left -= refund.get("cents").getAsLong();
                }
                if (cents > left) {
                    return result("100024", "REFUND EXCEEDS SALES");
                }
                return approve(refunds, cents, "REFUND");
            default:
                return result("100002", "TRANS TYPE NOT SUPPORTED");
        }
    }

    private JsonObject approve(List<JsonObject> into, long cents, String text) {
        sequence++;
        JsonObject record = new JsonObject();
        record.addProperty("cents", cents);
        record.addProperty("uid", "PAX" + System.currentTimeMillis() + sequence);
        record.addProperty("ref", String.valueOf(sequence));
        into.add(record);
        return answer(record, text);
    }

    private JsonObject answer(JsonObject record, String text) {
        JsonObject response = result("000000", text);
        response.addProperty("ApprovedAmount", record.get("cents").getAsString());
        response.addProperty("RefNum", record.get("ref").getAsString());
        response.addProperty("AuthCode", String.format("%06d", record.get("ref").getAsInt()));
        response.addProperty("CardType", card.startsWith("4") ? "VISA" : card.startsWith("5") ? "MASTERCARD" : "OTHER");
        response.addProperty("BogusAccountNum", card.substring(card.length() - 4));
        JsonObject transInfo = new JsonObject();
        transInfo.addProperty("GlobalUid", record.get("uid").getAsString());
        transInfo.addProperty("SN", record.get("ref").getAsString());
        response.add("PaymentTransInfo", transInfo);
        JsonObject addl = new JsonObject();
        addl.addProperty("TransID", record.get("uid").getAsString());
        response.add("AddlRspData", addl);
        return response;
    }

    private JsonObject settle() {
        long saleCount = 0;
        long saleCents = 0;
        for (JsonObject sale : sales) {
            if (!sale.has("voided")) {
                saleCount++;
                saleCents += sale.get("cents").getAsLong();
            }
        }
        long refundCents = 0;
        for (JsonObject refund : refunds) {
            refundCents += refund.get("cents").getAsLong();
        }
        JsonObject response = result("000000", "BATCH CLOSED");
        response.addProperty("SaleCount", String.valueOf(saleCount));
        response.addProperty("SaleAmount", String.valueOf(saleCents));
        response.addProperty("RefundCount", String.valueOf(refunds.size()));
        response.addProperty("RefundAmount", String.valueOf(refundCents));
        sales.clear();
        refunds.clear();
        return response;
    }

    private static JsonObject result(String code, String text) {
        JsonObject response = new JsonObject();
        response.addProperty("ResultCode", code);
        response.addProperty("ResultTxt", text);
        return response;
    }
}
