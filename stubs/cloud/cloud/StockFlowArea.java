package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock-flow area of the cloud stand-in: the delivery boxes that the box check (A10) commits, each
 * with its checked lines, kept by the box's uid (a box committed again replaces its earlier copy).
 * It starts empty.
 */
public class StockFlowArea implements CloudArea {

    private final Map<String, JsonObject> deliveries = new LinkedHashMap<>();
    private CloudServer server;

    public synchronized List<JsonObject> deliveries() {
        return new ArrayList<>(deliveries.values());
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/stockflow/saveStockFlowCheckDelivery", this::saveDelivery);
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
