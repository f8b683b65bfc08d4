package cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takeout area of the cloud stand-in: the takeout (web) orders that customers place with a store,
 * which a test places with {@link #placeOrder}; the till's takeout poll
 * (pos/v1/productOrder/queryNewTakeoutOrders) takes each new order once, in the order placed.
 */
public class TakeoutArea implements CloudArea {

    private final Map<String, List<JsonObject>> waiting = new HashMap<>();
    private CloudServer server;

    public synchronized void placeOrder(String account, JsonObject order) {
        waiting.computeIfAbsent(account, k -> new ArrayList<>()).add(order.deepCopy());
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/productOrder/queryNewTakeoutOrders", this::newOrders);
    }

    private synchronized Object newOrders(CloudServer.Call call) throws CloudServer.Refusal {
        String account = server.area(AuthArea.class).accountOf(call).account;
        List<JsonObject> orders = waiting.remove(account);
        return orders == null ? new ArrayList<>() : orders;
    }
}
