package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receipt area of the cloud stand-in: the sales receipts each store's tills send
 * (pos/v1/ticket/uploadTicket, the receipt as JSON under "ticket", its lines in
 * sdkTicket.sdkTicketItems), kept by store in the order they came, one per receipt uid (a receipt
 * sent again replaces the one kept). The pass-product uses a new receipt's lines carry
 * (sdkCustomerPassProductCost) are taken from the receipt member's pass products (CustomerArea),
 * or given back by a refund; its payments from the member's balance (pay method 2,
 * sdkTicketpayments) are taken off that balance. It starts with none.
 */
public class TicketArea implements CloudArea {

    /** userId -> receipt uid -> the receipt. */
    private final Map<Long, Map<Long, JsonObject>> tickets = new HashMap<>();
    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/ticket/uploadTicket", this::upload);
    }

    /** The receipts the store's tills have sent. */
    public synchronized List<JsonObject> tickets(long userId) {
        return new ArrayList<>(tickets.getOrDefault(userId, new LinkedHashMap<>()).values());
    }

    private synchronized Object upload(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        String text = call.text("ticket");
        JsonObject ticket = text == null ? null : JsonParser.parseString(text).getAsJsonObject();
        JsonObject sdkTicket = ticket == null ? null : ticket.getAsJsonObject("sdkTicket");
        if (sdkTicket == null || !sdkTicket.has("uid")) {
            throw new CloudServer.Refusal("a ticket with its uid is required", 400);
        }
        Map<Long, JsonObject> kept = tickets.computeIfAbsent(account.userId, k -> new LinkedHashMap<>());
        JsonArray items = sdkTicket.has("sdkTicketItems") ? sdkTicket.getAsJsonArray("sdkTicketItems") : null;
        JsonObject customer = sdkTicket.has("sdkCustomer") && sdkTicket.get("sdkCustomer").isJsonObject() ? sdkTicket.getAsJsonObject("sdkCustomer") : null;
        if (!kept.containsKey(sdkTicket.get("uid").getAsLong()) && items != null && customer != null) {
            int sign = sdkTicket.has("refund") && sdkTicket.get("refund").getAsInt() != 0 ? -1 : 1;
            for (JsonElement item : items) {
                JsonElement cost = item.getAsJsonObject().get("sdkCustomerPassProductCost");
                if (cost != null && cost.isJsonObject()) {
                    server.area(CustomerArea.class).usePassProduct(account.userId, customer.get("uid").getAsLong(),
                            cost.getAsJsonObject().get("uid").getAsLong(), sign * cost.getAsJsonObject().get("useTime").getAsInt());
                }
            }
        }
        JsonArray payments = ticket.has("sdkTicketpayments") && ticket.get("sdkTicketpayments").isJsonArray() ? ticket.getAsJsonArray("sdkTicketpayments") : new JsonArray();
        if (!kept.containsKey(sdkTicket.get("uid").getAsLong()) && customer != null) {
            for (JsonElement element : payments) {
                JsonObject payment = element.getAsJsonObject();
                if (payment.has("payMethodCode") && payment.get("payMethodCode").getAsInt() == 2 && payment.has("amount")) {
                    server.area(CustomerArea.class).useBalance(account.userId, customer.get("uid").getAsLong(), payment.get("amount").getAsBigDecimal());
                }
            }
        }
        kept.put(sdkTicket.get("uid").getAsLong(), ticket);
        return null;
    }
}
