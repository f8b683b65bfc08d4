package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product area of the cloud stand-in: the products a till adds or edits
 * (auth/pad/products/insertorupdate/), kept per account by uid; the pre-save check
 * (pos/v1/product/querySyncProducts: the SyncProduct rows of the uids it holds) and enabling
 * (pos/v1/product/updateEnable); the guess of a barcode's name and price from the products any
 * store saved under it (auth/pad/productguess/get/). It starts empty.
 */
public class ProductArea implements CloudArea {

    private final Map<Long, Map<Long, JsonObject>> products = new LinkedHashMap<>();
    private CloudServer server;

    /** The product the account saved under this barcode, or null. */
    public synchronized JsonObject findByBarcode(long userId, String barcode) {
        for (JsonObject product : products.getOrDefault(userId, new LinkedHashMap<>()).values()) {
            if (product.has("barcode") && barcode.equals(product.get("barcode").getAsString())) {
                return product;
            }
        }
        return null;
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("auth/pad/products/insertorupdate/", this::insertOrUpdate);
        server.on("pos/v1/product/querySyncProducts", this::querySync);
        server.on("pos/v1/product/updateEnable", this::updateEnable);
        server.on("auth/pad/productguess/get/", this::guess);
    }

    private Map<Long, JsonObject> of(CloudServer.Call call) throws CloudServer.Refusal {
        return products.computeIfAbsent(server.area(AuthArea.class).accountOf(call).userId, k -> new LinkedHashMap<>());
    }

    /** {sdkProducts: [...]} → each kept under its uid (a later save replaces it). */
    private synchronized Object insertOrUpdate(CloudServer.Call call) throws CloudServer.Refusal {
        Map<Long, JsonObject> held = of(call);
        JsonElement list = call.body.get("sdkProducts");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new CloudServer.Refusal("sdkProducts are required", 400);
        }
        for (JsonElement product : list.getAsJsonArray()) {
            held.put(product.getAsJsonObject().get("uid").getAsLong(), product.getAsJsonObject());
        }
        return null;
    }

    /** {productUids} → {syncDefinitionItemExecuteResults: [{entityName SyncProduct, result {rowResults}}]}. */
    private synchronized Object querySync(CloudServer.Call call) throws CloudServer.Refusal {
        Map<Long, JsonObject> held = of(call);
        JsonArray rows = new JsonArray();
        for (long uid : uids(call)) {
            if (held.containsKey(uid)) {
                rows.add(held.get(uid));
            }
        }
        JsonObject result = new JsonObject();
        result.add("rowResults", rows);
        JsonObject item = new JsonObject();
        item.addProperty("entityName", "SyncProduct");
        item.add("result", result);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject data = new JsonObject();
        data.add("syncDefinitionItemExecuteResults", items);
        return data;
    }

    /** {barcode} → {barcode, productName, sellPrice} of a product some store saved under it, or null. */
    private synchronized Object guess(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String barcode = call.text("barcode");
        for (long userId : products.keySet()) {
            JsonObject product = findByBarcode(userId, barcode == null ? "" : barcode);
            if (product != null) {
                JsonObject guess = new JsonObject();
                guess.addProperty("barcode", barcode);
                guess.add("productName", product.get("name"));
                guess.add("sellPrice", product.get("sellPrice"));
                return guess;
            }
        }
        return null;
    }

    /** {productUids, enable} → the held products' enable set. */
    private synchronized Object updateEnable(CloudServer.Call call) throws CloudServer.Refusal {
        Map<Long, JsonObject> held = of(call);
        for (long uid : uids(call)) {
            if (held.containsKey(uid)) {
                held.get(uid).add("enable", call.body.get("enable"));
            }
        }
        return null;
    }

    private static List<Long> uids(CloudServer.Call call) throws CloudServer.Refusal {
        JsonElement list = call.body.get("productUids");
        if (list == null || !list.isJsonArray()) {
            throw new CloudServer.Refusal("productUids are required", 400);
        }
        List<Long> uids = new ArrayList<>();
        for (JsonElement uid : list.getAsJsonArray()) {
            uids.add(uid.getAsLong());
        }
        return uids;
    }
}
