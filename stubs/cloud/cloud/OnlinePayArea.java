package cloud;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Online-pay area of the cloud stand-in (pos/v1/onlinePay/*, this build's own paths): a payment
 * with a customer's pay code (a WeChat Pay code: 18 digits from 10 to 15; an Alipay code: 16 to
 * 24 digits from 25 to 30; a face pay code the face-pay device read, FACE and the trade's number)
 * is charged to the customer's wallet for the amount asked, once per
 * order; its state can be asked; a cancel refunds it. payStatus: 1 paid, 2 cancelled.
 */
public class OnlinePayArea implements CloudArea {
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private CloudServer server;

    /** The payment of an order, or null. */
    public synchronized Map<String, Object> order(String orderNo) {
        return orders.get(orderNo);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/onlinePay/pay", this::pay);
        server.on("pos/v1/onlinePay/queryPayStatus", this::status);
        server.on("pos/v1/onlinePay/cancel", this::cancel);
    }

    private synchronized Object pay(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String orderNo = call.text("orderNo");
        String code = call.text("payCode");
        String amountText = call.text("amount");
        BigDecimal amount = amountText == null ? null : new BigDecimal(amountText);
        if (orderNo == null || amount == null || amount.signum() <= 0) {
            throw new CloudServer.Refusal("orderNo and an amount above zero are required", 400);
        }
        boolean wechat = code != null && code.matches("1[0-5]\\d{16}");
        boolean alipay = code != null && code.matches("(2[5-9]|30)\\d{14,22}");
        boolean face = code != null && code.matches("FACE\\d+");
        if (!wechat && !alipay && !face) {
            throw new CloudServer.Refusal("not a customer pay code: " + code, 40001);
        }
        if (orders.containsKey(orderNo)) {
            throw new CloudServer.Refusal("order " + orderNo + " is already paid", 40002);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("paymentCode", Integer.valueOf(call.text("payMethodCode")));
        order.put("localOrderNo", orderNo);
        order.put("externalOrderNo", (wechat ? "WX" : face ? "FACE" : "ALI") + System.currentTimeMillis());
        order.put("couponFee", BigDecimal.ZERO);
        order.put("thirdPartUserId", (wechat ? "wx-" : face ? "face-" : "ali-") + code.substring(code.length() - 6));
        order.put("amount", amount);
        order.put("payStatus", 1);
        orders.put(orderNo, order);
        return order;
    }

    private synchronized Object status(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        return find(call.text("orderNo"));
    }

    private synchronized Object cancel(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        Map<String, Object> order = find(call.text("orderNo"));
        order.put("payStatus", 2);
        return order;
    }

    private Map<String, Object> find(String orderNo) throws CloudServer.Refusal {
        Map<String, Object> order = orderNo == null ? null : orders.get(orderNo);
        if (order == null) {
            throw new CloudServer.Refusal("no online payment for order " + orderNo, 404);
        }
        return order;
    }
}
