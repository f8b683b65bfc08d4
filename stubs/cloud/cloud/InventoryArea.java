package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Inventory area of the cloud stand-in (B8): the demo store's cloud stock per product and its sell
 * state, changed by the flow-in sheets (auth/pad/stockflows/in/), stocktakes (auth/pad/stocktaking/add/),
 * loss reports (pos/v1/discardInventory/add), sell-out estimates (pos/v1/product/estimateProductStock)
 * and their recovery (pos/v1/product/updateCateSellStateToNormalAndUpdateStock), asked by product
 * (pos/v1/product/queryProductStocks); boxes packed from loose items and unpacked into them
 * (pos/v1/caseProduct/packProduct, unpackProduct, by the box relation each call carries); and the store's
 * suppliers (auth/suppliers/get/). Each sheet is kept as it came.
 */
public class InventoryArea implements CloudArea {

    /** Sell state of a product in the cloud: 1 on sale, 0 sold out (its estimated stock is used up). */
    public static final int ON_SALE = 1;
    public static final int SOLD_OUT = 0;

    private final Map<Long, BigDecimal> stocks = new HashMap<>();
    private final Map<Long, Integer> sellStates = new HashMap<>();
    private final List<JsonObject> flowsIn = new ArrayList<>();
    private final List<JsonObject> stockTakings = new ArrayList<>();
    private final List<JsonObject> discards = new ArrayList<>();
    private final List<Map<String, Object>> suppliers = new ArrayList<>();
    private CloudServer server;

    public InventoryArea() {
        addSupplier(1, "Green Farm");
        addSupplier(2, "River Wholesale");
    }

    private void addSupplier(long uid, String name) {
        Map<String, Object> supplier = new LinkedHashMap<>();
        supplier.put("uid", uid);
        supplier.put("name", name);
        supplier.put("enable", 1);
        suppliers.add(supplier);
    }

    public synchronized BigDecimal stockOf(long productUid) {
        return stocks.getOrDefault(productUid, BigDecimal.ZERO);
    }

    public synchronized int sellStateOf(long productUid) {
        return sellStates.getOrDefault(productUid, ON_SALE);
    }

    public synchronized List<JsonObject> flowsIn() {
        return new ArrayList<>(flowsIn);
    }

    public synchronized List<JsonObject> discards() {
        return new ArrayList<>(discards);
    }

    public synchronized List<JsonObject> stockTakings() {
        return new ArrayList<>(stockTakings);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("auth/pad/stockflows/in/", this::flowIn);
        server.on("auth/pad/stocktaking/add/", this::stockTaking);
        server.on("pos/v1/discardInventory/add", this::discard);
        server.on("pos/v1/product/estimateProductStock", this::estimate);
        server.on("pos/v1/product/updateCateSellStateToNormalAndUpdateStock", this::recover);
        server.on("pos/v1/product/queryProductStocks", this::queryStocks);
        server.on("pos/v1/caseProduct/packProduct", this::pack);
        server.on("pos/v1/caseProduct/unpackProduct", this::unpack);
        server.on("auth/suppliers/get/", call -> {
            server.area(AuthArea.class).accountOf(call);
            return suppliers;
        });
        server.on("pos/v1/product/queryStockPage", this::stockPage);
    }

    private static JsonArray items(JsonObject holder, String key) throws CloudServer.Refusal {
        JsonElement items = holder == null ? null : holder.get(key);
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            throw new CloudServer.Refusal(key + " must list at least one product", 400);
        }
        return items.getAsJsonArray();
    }

    private static BigDecimal number(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsBigDecimal();
    }

    /**
     * pos/v1/product/queryStockPage {lastId, pageSize}: the store's cloud stock read back a page at
     * a time, the rows after lastId in order, at most pageSize of them; a row's id is its product uid.
     */
    private synchronized Object stockPage(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        long lastId = call.body.get("lastId").getAsLong();
        int pageSize = call.body.get("pageSize").getAsInt();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Long uid : new TreeSet<>(stocks.keySet()).tailSet(lastId, false)) {
            if (rows.size() == pageSize) {
                break;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", uid);
            row.put("productUid", uid);
            row.put("stock", stocks.get(uid));
            rows.add(row);
        }
        return rows;
    }

    private synchronized Object flowIn(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        for (JsonElement element : items(call.body, "stockFlowsInItems")) {
            JsonObject item = element.getAsJsonObject();
            BigDecimal quantity = number(item, "quantity");
            if (quantity != null) {
                long uid = item.get("productUid").getAsLong();
                stocks.put(uid, stockOf(uid).add(quantity));
            }
        }
        flowsIn.add(call.body.deepCopy());
        return null;
    }

    private synchronized Object stockTaking(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject taking = call.body.getAsJsonObject("sdkStockTaking");
        for (JsonElement element : items(taking, "sdkStockTakingItems")) {
            JsonObject item = element.getAsJsonObject();
            BigDecimal newStock = number(item, "newStock");
            if (newStock != null) {
                stocks.put(item.get("productUid").getAsLong(), newStock);
            }
        }
        stockTakings.add(taking.deepCopy());
        return null;
    }

    private synchronized Object discard(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        for (JsonElement element : items(call.body, "items")) {
            JsonObject item = element.getAsJsonObject();
            BigDecimal quantity = number(item, "quantity");
            if (quantity != null) {
                long uid = item.get("productUid").getAsLong();
                stocks.put(uid, stockOf(uid).subtract(quantity));
            }
        }
        discards.add(call.body.deepCopy());
        return null;
    }

    private synchronized Object estimate(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        for (JsonElement element : items(call.body.getAsJsonObject("estimateProductDto"), "estimateProducts")) {
            JsonObject item = element.getAsJsonObject();
            long uid = item.get("productUid").getAsLong();
            BigDecimal stock = number(item, "takingStock");
            stock = stock == null ? BigDecimal.ZERO : stock;
            stocks.put(uid, stock);
            sellStates.put(uid, stock.signum() > 0 ? ON_SALE : SOLD_OUT);
        }
        return null;
    }

    /** {caseProductUid, quantity, caseItemProductUid, caseItemProductQuantity}: boxes made from loose items. */
    private synchronized Object pack(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        BigDecimal cases = number(call.body, "quantity");
        BigDecimal perCase = number(call.body, "caseItemProductQuantity");
        if (cases == null || perCase == null || !call.body.has("caseProductUid") || !call.body.has("caseItemProductUid")) {
            throw new CloudServer.Refusal("the box, its loose item and the quantity are required", 400);
        }
        long caseUid = call.body.get("caseProductUid").getAsLong();
        long itemUid = call.body.get("caseItemProductUid").getAsLong();
        stocks.put(caseUid, stockOf(caseUid).add(cases));
        stocks.put(itemUid, stockOf(itemUid).subtract(cases.multiply(perCase)));
        return null;
    }

    /**
     * {caseItemProductUid, atLeastNeedCaseItemProductStock, caseProductUid, caseItemProductQuantity}:
     * the fewest whole boxes unpacked that bring the loose item up to the stock asked for.
     */
    private synchronized Object unpack(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        BigDecimal perCase = number(call.body, "caseItemProductQuantity");
        if (perCase == null || perCase.signum() <= 0 || !call.body.has("caseProductUid") || !call.body.has("caseItemProductUid")) {
            throw new CloudServer.Refusal("the box relation of the loose item is required", 400);
        }
        long caseUid = call.body.get("caseProductUid").getAsLong();
        long itemUid = call.body.get("caseItemProductUid").getAsLong();
        BigDecimal atLeast = number(call.body, "atLeastNeedCaseItemProductStock");
        BigDecimal missing = (atLeast == null ? BigDecimal.ZERO : atLeast).subtract(stockOf(itemUid));
        BigDecimal cases = missing.signum() <= 0 ? BigDecimal.ZERO : missing.divide(perCase, 0, java.math.RoundingMode.CEILING);
        stocks.put(caseUid, stockOf(caseUid).subtract(cases));
        stocks.put(itemUid, stockOf(itemUid).add(cases.multiply(perCase)));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("unpackedCases", cases);
        return result;
    }

    /** {productUids}: the cloud stock of each, [{productUid, stock}]. */
    private synchronized Object queryStocks(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement uid : items(call.body, "productUids")) {
            Map<String, Object> stock = new LinkedHashMap<>();
            stock.put("productUid", uid.getAsLong());
            stock.put("stock", stockOf(uid.getAsLong()));
            found.add(stock);
        }
        return found;
    }

    private synchronized Object recover(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        for (JsonElement element : items(call.body, "items")) {
            JsonObject item = element.getAsJsonObject();
            long uid = item.get("productUid").getAsLong();
            BigDecimal stock = number(item, "productStock");
            if (stock != null) {
                stocks.put(uid, stock);
            }
            sellStates.put(uid, ON_SALE);
        }
        return null;
    }
}
