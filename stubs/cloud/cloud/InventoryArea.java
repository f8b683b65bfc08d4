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
 * Inventory area of the cloud stand-in: the demo store's cloud stock per product and its sell
 * state, changed by the flow-in sheets (auth/pad/stockflows/in/), stocktakes (auth/pad/stocktaking/add/),
 * loss reports (pos/v1/discardInventory/add, listed back by pos/v1/discardInventory/queryList), sell-out estimates (pos/v1/product/estimateProductStock)
 * and their recovery (pos/v1/product/updateCateSellStateToNormalAndUpdateStock), asked by product
 * (pos/v1/product/queryProductStocks); the store's product requests to the head office
 * (pos/v1/productRequest/add); boxes packed from loose items and unpacked into them
 * (pos/v1/caseProduct/packProduct, unpackProduct, by the box relation each call carries); and the store's
 * suppliers (auth/suppliers/get/). Each sheet is kept as it came. The stock flows that other stores
 * of the chain sent to this one wait to be taken in (pos/v1/stockflow/querySyncFlows by status,
 * 0 waiting, 1 taken in); taking one in (pos/v1/stockflow/confirmSyncFlow) adds its quantities to
 * the stock. One flow of two products from the chain's second store waits at the start. The
 * products' supplier ranges (which supplier delivers a product at what buy price) are searched by
 * product (pos/v1/productSupplierRange/search); Apple comes from both suppliers.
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
    private final List<JsonObject> productRequests = new ArrayList<>();
    private final List<Map<String, Object>> suppliers = new ArrayList<>();
    private final List<Map<String, Object>> syncFlows = new ArrayList<>();
    private final List<Map<String, Object>> supplierRanges = new ArrayList<>();
    private CloudServer server;

    public InventoryArea() {
        addSupplier(1, "Green Farm");
        addSupplier(2, "River Wholesale");
        addSupplierRange(1, 1, "3.20");
        addSupplierRange(1, 2, "3.00");
        addSyncFlow(501, "Demo Store 2", new long[]{1, 3}, new String[]{"Apple", "Cabbage"}, new String[]{"12", "5"});
    }

    /** The supplier delivers the product at the buy price (a flow-in range, source type 1). */
    public synchronized void addSupplierRange(long productUid, long supplierUid, String buyPrice) {
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("productUid", productUid);
        range.put("supplierUid", supplierUid);
        range.put("sourceType", 1);
        range.put("buyPrice", new BigDecimal(buyPrice));
        range.put("lastBuyPrice", new BigDecimal(buyPrice));
        range.put("isDefault", 0);
        supplierRanges.add(range);
    }

    /** A stock flow sent to the store by another store, waiting to be taken in. */
    public synchronized void addSyncFlow(long uid, String fromCompany, long[] productUids, String[] names, String[] quantities) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < productUids.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productUid", productUids[i]);
            item.put("productName", names[i]);
            item.put("quantity", new BigDecimal(quantities[i]));
            items.add(item);
        }
        Map<String, Object> flow = new LinkedHashMap<>();
        flow.put("uid", uid);
        flow.put("fromCompany", fromCompany);
        flow.put("datetime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        flow.put("remark", "");
        flow.put("status", 0);
        flow.put("items", items);
        syncFlows.add(flow);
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

    public synchronized List<JsonObject> productRequests() {
        return new ArrayList<>(productRequests);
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
        server.on("pos/v1/productRequest/add", this::productRequest);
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
        server.on("pos/v1/discardInventory/queryList", this::discardList);
        server.on("pos/v1/productSupplierRange/search", this::searchSupplierRanges);
        server.on("pos/v1/stockflow/querySyncFlows", this::syncFlows);
        server.on("pos/v1/stockflow/confirmSyncFlow", this::confirmSyncFlow);
    }

    /** The loss reports sent, newest first, as they came. */
    private synchronized Object discardList(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonArray list = new JsonArray();
        for (int i = discards.size() - 1; i >= 0; i--) {
            list.add(discards.get(i));
        }
        return list;
    }

    /**
     * {productUid, curPage, pageSize, keyword?}: the product's ranges, those of suppliers whose name
     * holds keyword when given, a page of them under sdkProductSupplierRanges.
     */
    private synchronized Object searchSupplierRanges(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        long productUid = call.body.get("productUid").getAsLong();
        String keyword = call.text("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> range : supplierRanges) {
            if ((long) range.get("productUid") == productUid && (keyword == null || supplierName((long) range.get("supplierUid")).contains(keyword))) {
                found.add(range);
            }
        }
        int pageSize = call.body.get("pageSize").getAsInt();
        int from = Math.min(found.size(), (call.body.get("curPage").getAsInt() - 1) * pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("sdkProductSupplierRanges", new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageSize))));
        return page;
    }

    private String supplierName(long uid) {
        for (Map<String, Object> supplier : suppliers) {
            if ((long) supplier.get("uid") == uid) {
                return (String) supplier.get("name");
            }
        }
        return "";
    }

    /** {status}: the flows sent to the store in that state, oldest first. */
    private synchronized Object syncFlows(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        int status = call.body.get("status").getAsInt();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> flow : syncFlows) {
            if ((int) flow.get("status") == status) {
                found.add(flow);
            }
        }
        return found;
    }

    /** {uid}: the waiting flow is taken in, its quantities go onto the stock. */
    @SuppressWarnings("unchecked")
    private synchronized Object confirmSyncFlow(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        long uid = call.body.get("uid").getAsLong();
        for (Map<String, Object> flow : syncFlows) {
            if ((long) flow.get("uid") == uid && (int) flow.get("status") == 0) {
                for (Map<String, Object> item : (List<Map<String, Object>>) flow.get("items")) {
                    long productUid = (long) item.get("productUid");
                    stocks.put(productUid, stockOf(productUid).add((BigDecimal) item.get("quantity")));
                }
                flow.put("status", 1);
                return null;
            }
        }
        throw new CloudServer.Refusal("no stock flow " + uid + " waits to be taken in", 400);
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
        return moveStock(call, "stockFlowsInItems", false, flowsIn);
    }

    /** Each line's quantity added to its product's stock (taken off for an outgoing move); the call kept in record. */
    private Object moveStock(CloudServer.Call call, String itemsName, boolean out, List<JsonObject> record) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        for (JsonElement element : items(call.body, itemsName)) {
            JsonObject item = element.getAsJsonObject();
            BigDecimal quantity = number(item, "quantity");
            if (quantity != null) {
                long uid = item.get("productUid").getAsLong();
                stocks.put(uid, out ? stockOf(uid).subtract(quantity) : stockOf(uid).add(quantity));
            }
        }
        record.add(call.body.deepCopy());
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
        return moveStock(call, "items", true, discards);
    }

    /** A product request ({productRequest} with its lines) is taken as it came; the stock moves only when the goods come in. */
    private synchronized Object productRequest(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject request = call.body.getAsJsonObject("productRequest");
        items(request, "sdkProductRequestItems");
        productRequests.add(request.deepCopy());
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
