/*
 * Handlers on CloudServer keep each payment as a JsonObject keyed by localOrderNo, with a hidden
 * left balance. pay adds an order, cancel zeroes its balance, and both refund routes subtract
 * through take; view copies the order without left before returning it. Every handler that touches
 * orders is synchronized and checks the caller's account through AuthArea first. refundPayment
 * moves its minor-unit value two places left, so 1234 becomes 12.34.
 */
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adyen area of the cloud stand-in (adyen/transaction/*): the cloud hands a payment to the
 * store's Adyen terminal, which here approves the amount asked at once. Orders are kept by the
 * till's localOrderNo with what is left of them to refund; a cancel voids an order, a refund
 * (refundPayment in minor units, refund in major units) may not exceed what is left. The store
 * pays in HKD, its QR wallets are Alipay and WeChat Pay.
 */
public class AdyenArea implements CloudArea {
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private CloudServer server;
    private int sequence;

    /** The order of a till's localOrderNo, or null. */
    public synchronized JsonObject order(String localOrderNo) {
        return orders.get(localOrderNo);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("adyen/transaction/getValririoPaymentMethods", call -> list("currency", "HKD"));
        server.on("adyen/transaction/getQrCodeWalletTypes", call -> list("currency", "HKD"));
        server.on("adyen/transaction/v2/chooseTypeToPay", this::pay);
        server.on("adyen/transaction/v2/scannerPay", this::pay);
        server.on("adyen/transaction/v2/posCardPay", this::pay);
        server.on("adyen/transaction/queryPayStatus", this::status);
        server.on("adyen/transaction/cancelPay", this::cancel);
        server.on("adyen/transaction/refundPayment", this::refundMinor);
        server.on("adyen/transaction/refund", this::refund);
    }

    private Object list(String key, String... values) throws CloudServer.Refusal {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(key, Arrays.asList(values));
        return result;
    }

    private synchronized Object pay(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String localOrderNo = call.text("localOrderNo");
        BigDecimal amount = decimal(call.body.get("requestedAmount"));
        if (localOrderNo == null || amount == null || amount.signum() <= 0) {
            throw new CloudServer.Refusal("localOrderNo and a requestedAmount above zero are required", 400);
        }
        if (orders.containsKey(localOrderNo)) {
            throw new CloudServer.Refusal("order " + localOrderNo + " is already paid", 409);
        }
        sequence++;
        JsonObject payRes = new JsonObject();
        payRes.addProperty("status", "Authorised");
        payRes.addProperty("amount", amount);
        payRes.addProperty("currency", call.text("currency"));
        payRes.addProperty("payType", call.text("payType"));
        payRes.addProperty("poiId", call.text("poiId"));
        JsonObject order = new JsonObject();
        order.addProperty("adyenOrderNo", "ADY" + (100000 + sequence));
        order.addProperty("surchargeAmount", BigDecimal.ZERO);
        order.addProperty("payRes", payRes.toString());
        order.addProperty("left", amount);
        orders.put(localOrderNo, order);
        return view(order);
    }

    private synchronized Object status(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        return view(find(call.text("localOrderNo")));
    }

    private synchronized Object cancel(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject order = find(call.text("localOrderNo"));
        setStatus(order, "Cancelled");
        order.addProperty("left", BigDecimal.ZERO);
        return view(order);
    }

    private synchronized Object refundMinor(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonElement amount = call.body.get("amount");
        BigDecimal minor = amount != null && amount.isJsonObject() ? decimal(amount.getAsJsonObject().get("value")) : null;
        return take(find(call.text("localOrderNo")), minor == null ? null : minor.movePointLeft(2));
    }

    private synchronized Object refund(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject order = find(call.text("localOrderNo"));
        BigDecimal amount = decimal(call.body.get("amount"));
        return take(order, amount == null ? order.get("left").getAsBigDecimal() : amount);
    }

    private Object take(JsonObject order, BigDecimal amount) throws CloudServer.Refusal {
        BigDecimal left = order.get("left").getAsBigDecimal();
        if (amount == null || amount.signum() <= 0 || amount.compareTo(left) > 0) {
            throw new CloudServer.Refusal("refund amount must be above zero and at most " + left, 400);
        }
        order.addProperty("left", left.subtract(amount));
        setStatus(order, left.compareTo(amount) == 0 ? "Refunded" : "PartiallyRefunded");
        return view(order);
    }

    private JsonObject find(String localOrderNo) throws CloudServer.Refusal {
        JsonObject order = localOrderNo == null ? null : orders.get(localOrderNo);
        if (order == null) {
            throw new CloudServer.Refusal("no Adyen order " + localOrderNo, 404);
        }
        return order;
    }

    private static void setStatus(JsonObject order, String status) {
        JsonObject payRes = com.google.gson.JsonParser.parseString(order.get("payRes").getAsString()).getAsJsonObject();
        payRes.addProperty("status", status);
        order.addProperty("payRes", payRes.toString());
    }

    private static JsonObject view(JsonObject order) {
        JsonObject view = order.deepCopy();
        view.remove("left");
        return view;
    }

    private static BigDecimal decimal(JsonElement value) {
        try {
            return value == null || value.isJsonNull() ? null : new BigDecimal(value.getAsString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
