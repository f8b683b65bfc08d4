package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock-flow area of the cloud stand-in: the delivery boxes that the box check commits, each
 * with its checked lines, kept by the box's uid (a box committed again replaces its earlier copy).
 * It starts empty. It also keeps the flow prices of products that a test sets (the buy price and
 * the flow-out price), which the flow-out and stock-request price queries answer; a product with
 * none set comes back without prices, and the till then uses its own buy price.
 */
public class StockFlowArea implements CloudArea {

    private final Map<String, JsonObject> deliveries = new LinkedHashMap<>();
    private final Map<Long, BigDecimal[]> flowPrices = new HashMap<>();
    private CloudServer server;

    public synchronized List<JsonObject> deliveries() {
        return new ArrayList<>(deliveries.values());
    }

    /** Sets a product's flow prices: the buy (and request) price and the flow-out price. */
    public synchronized void setFlowPrices(long productUid, BigDecimal buyPrice, BigDecimal outPrice) {
        flowPrices.put(productUid, new BigDecimal[]{buyPrice, outPrice});
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/stockflow/saveStockFlowCheckDelivery", this::saveDelivery);
        server.on("pos/v1/stockflow/queryProductFlowOutPrices", this::queryPrices);
        server.on("pos/v1/stockflow/queryProductRequestPrices", this::queryPrices);
    }

    /** {productUids}: [{productUid, buyPrice, outPrice}], the prices set for each product. */
    private synchronized Object queryPrices(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonElement uids = call.body.get("productUids");
        if (uids == null || !uids.isJsonArray()) {
            throw new CloudServer.Refusal("productUids is required", 400);
        }
        List<Map<String, Object>> prices = new ArrayList<>();
        for (JsonElement uid : uids.getAsJsonArray()) {
            BigDecimal[] set = flowPrices.get(uid.getAsLong());
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("productUid", uid.getAsLong());
            price.put("buyPrice", set == null ? null : set[0]);
            price.put("outPrice", set == null ? null : set[1]);
            prices.add(price);
        }
        return prices;
    }

    private synchronized Object saveDelivery(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonElement delivery = call.body.get("deliveryInfo");
        if (delivery == null || !delivery.isJsonObject() || !delivery.getAsJsonObject().has("uid")) {
            throw new CloudServer.Refusal("deliveryInfo with a uid is required", 400);
        }
        JsonObject stored = delivery.getAsJsonObject().deepCopy();
        deliveries.put(stored.get("uid").getAsString(), stored);
        return null;
    }
}
