package cloud;

import static cloud.CloudServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Allocation (sorting) and receiving-check area of the cloud stand-in. It holds the allocation
 * plans (pick lists) and the receiving plans of the store, answers the date-range queries from
 * them and keeps the receiving records and statuses that the app sends.
 * <p>
 * It starts with the demo store's plans, dated from the day it starts: three pick lists of today
 * and yesterday for sorter 1001 (products 1 Apple, 2 Pear, 3 Cabbage; the pears of today sorted,
 * yesterday's list finished), one of ten days ago, and one receiving plan of today.
 */
public class AllocationArea implements CloudArea {

    /** Date field of a plan that each query dateTimeType filters on. */
    private static final String[] DATE_FIELDS = {"createdDatetime", "specifiedDeliveryTime", "specifiedArriveTime", "addedDatetime"};

    private final List<JsonObject> allocationPlans = new ArrayList<>();
    private final List<JsonObject> receivePlans = new ArrayList<>();
    private CloudServer server;

    public AllocationArea() {
        LocalDate today = LocalDate.now();
        JsonObject greenGrocer = pickList("5001", today + " 08:00:00", "Green Grocer", new long[]{1, 2}, new int[]{10, 4});
        greenGrocer.getAsJsonArray("items").get(1).getAsJsonObject().addProperty("sortingQty", 4);
        addAllocationPlan(greenGrocer);
        addAllocationPlan(pickList("5002", today + " 09:30:00", "Corner Market", new long[]{1, 3}, new int[]{6, 8}));
        JsonObject canteen = pickList("5003", today.minusDays(1) + " 16:00:00", "Hilltop Canteen", new long[]{2}, new int[]{12});
        canteen.addProperty("status", 3);
        addAllocationPlan(canteen);
        addAllocationPlan(pickList("5004", today.minusDays(10) + " 08:00:00", "Green Grocer", new long[]{3}, new int[]{5}));
        JsonObject receiving = new JsonObject();
        receiving.addProperty("uid", 7001L);
        receiving.addProperty("orderNo", "RA-7001");
        receiving.addProperty("supplierName", "Valley Farm");
        receiving.addProperty("status", 1);
        receiving.addProperty("createdDatetime", today + " 07:00:00");
        JsonArray items = new JsonArray();
        for (long product = 1; product <= 2; product++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", 7100 + product);
            item.addProperty("productUid", product);
            items.add(item);
        }
        receiving.add("items", items);
        addReceivePlan(receiving);
    }

    private static final String[] PRODUCT_NAMES = {"", "Apple", "Pear", "Cabbage"};

    /** A pick list for sorter 1001 (uid 20001): one line per product, in kg. */
    private static JsonObject pickList(String key, String created, String customer, long[] products, int[] quantities) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < products.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("orderSourceType", "1");
            item.addProperty("orderSourceKey", key);
            item.addProperty("orderItemSourceKey", key + "-" + (i + 1));
            item.addProperty("productUid", products[i]);
            item.addProperty("productName", PRODUCT_NAMES[(int) products[i]]);
            item.addProperty("productUnitName", "kg");
            item.addProperty("quantity", quantities[i]);
            item.addProperty("status", 0);
            items.add(item);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("orderSourceType", "1");
        plan.addProperty("orderSourceKey", key);
        plan.addProperty("orderNumber", "AP-" + key);
        plan.addProperty("createdDatetime", created);
        plan.addProperty("customerName", customer);
        plan.addProperty("customerNumber", customer);
        plan.addProperty("assignCashierUid", 20001L);
        plan.addProperty("status", 0);
        plan.add("items", items);
        return plan;
    }

    /** Adds an allocation plan (a NeedAllocationOrder with its items). */
    public synchronized void addAllocationPlan(JsonObject plan) {
        allocationPlans.add(plan);
    }

    /** The allocation plans as held, for areas that change or read them. */
    public synchronized List<JsonObject> allocationPlans() {
        return new ArrayList<>(allocationPlans);
    }

    /** The allocation plan (held, not a copy) that holds the item of this source key, or null. */
    public synchronized JsonObject allocationPlanOfItem(String orderItemSourceKey) {
        for (JsonObject plan : allocationPlans) {
            if (find(array(plan, "items"), "orderItemSourceKey", orderItemSourceKey) != null) {
                return plan;
            }
        }
        return null;
    }

    /** Voids (drops) the allocation plan of this source key, as a manager in the cloud would. */
    public synchronized void removeAllocationPlan(String orderSourceKey) {
        allocationPlans.removeIf(plan -> orderSourceKey.equals(text(plan, "orderSourceKey")));
    }

    /** Adds a receiving plan (a ReceiveAllocationPlanDto with its items). */
    public synchronized void addReceivePlan(JsonObject plan) {
        receivePlans.add(plan);
    }

    /** The allocation plan of this source key, or null. */
    public synchronized JsonObject allocationPlan(String orderSourceKey) {
        return find(allocationPlans, "orderSourceKey", orderSourceKey);
    }

    /** The name of one of the demo store's products (uids 1-3), or null. */
    public static String productName(long productUid) {
        return productUid > 0 && productUid < PRODUCT_NAMES.length ? PRODUCT_NAMES[(int) productUid] : null;
    }

    public synchronized List<JsonObject> receivePlans() {
        return new ArrayList<>(receivePlans);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/allocation/queryNeedAllocationOrdersFromAllocationplan", this::queryAllocationPlans);
        server.on("pos/v1/receiveAllocation/queryReceiveAllocationPlanPage", this::queryReceivePlans);
        server.on("pos/v1/receiveAllocation/addVerificationLogs", this::addVerificationLogs);
        server.on("pos/v1/receiveAllocation/delVerificationLogs", this::delVerificationLogs);
        server.on("pos/v1/receiveAllocation/updateStatus", this::updateReceiveStatus);
    }

    private synchronized Object queryAllocationPlans(CloudServer.Call call) throws CloudServer.Refusal {
        signedIn(call);
        String field = dateField(call);
        String assignCashier = call.text("assignCashierUid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject plan : select(call, allocationPlans, field)) {
            // A plan assigned to another sorter is not his to sort.
            String assigned = text(plan, "assignCashierUid");
            if (assignCashier != null && assigned != null && !"0".equals(assigned) && !assigned.equals(assignCashier)) {
                continue;
            }
            found.add(plan);
        }
        JsonObject result = new JsonObject();
        result.add("result", CloudServer.GSON.toJsonTree(page(call, found)));
        return result;
    }

    private synchronized Object queryReceivePlans(CloudServer.Call call) throws CloudServer.Refusal {
        signedIn(call);
        JsonObject result = new JsonObject();
        result.add("result", CloudServer.GSON.toJsonTree(page(call, select(call, receivePlans, dateField(call)))));
        return result;
    }

    private synchronized Object addVerificationLogs(CloudServer.Call call) throws CloudServer.Refusal {
        signedIn(call);
        JsonArray logs = array(call.body, "verificationLogs");
        for (JsonElement element : logs) {
            JsonObject log = element.getAsJsonObject();
            JsonObject item = receiveItem(text(log, "receiveallocationplanitemId"));
            if (item == null) {
                throw new CloudServer.Refusal("no such receiving item: " + text(log, "receiveallocationplanitemId"), 404);
            }
            array(item, "verificationLogs").add(log.deepCopy());
        }
        return null;
    }

    private synchronized Object delVerificationLogs(CloudServer.Call call) throws CloudServer.Refusal {
        signedIn(call);
        Set<String> uids = texts(array(call.body, "logUids"));
        for (JsonObject plan : receivePlans) {
            for (JsonElement item : array(plan, "items")) {
                JsonArray logs = array(item.getAsJsonObject(), "verificationLogs");
                for (int i = logs.size() - 1; i >= 0; i--) {
                    if (uids.contains(text(logs.get(i).getAsJsonObject(), "uid"))) {
                        logs.remove(i);
                    }
                }
            }
        }
        return null;
    }

    private synchronized Object updateReceiveStatus(CloudServer.Call call) throws CloudServer.Refusal {
        signedIn(call);
        JsonObject update = call.body.has("updateStatus") ? call.body.getAsJsonObject("updateStatus") : new JsonObject();
        for (JsonElement element : array(update, "updatePlanStatus")) {
            JsonObject status = element.getAsJsonObject();
            JsonObject plan = find(receivePlans, "uid", text(status, "planUid"));
            if (plan == null) {
                throw new CloudServer.Refusal("no such receiving plan: " + text(status, "planUid"), 404);
            }
            plan.add("status", status.get("status"));
        }
        for (JsonElement element : array(update, "updatePlanItemStatus")) {
            JsonObject status = element.getAsJsonObject();
            JsonObject item = receiveItem(text(status, "planItemId"));
            if (item != null) {
                item.add("status", status.get("status"));
            }
        }
        return null;
    }

    // ---- helpers ----

    private void signedIn(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
    }

    private static String dateField(CloudServer.Call call) throws CloudServer.Refusal {
        String type = call.text("dateTimeType");
        int index = type == null ? 0 : Integer.parseInt(type);
        if (index < 0 || index >= DATE_FIELDS.length) {
            throw new CloudServer.Refusal("unknown dateTimeType " + type, 400);
        }
        return DATE_FIELDS[index];
    }

    /** The plans whose date lies in [startTime, excludeEndTime] and whose status is asked for. */
    private static List<JsonObject> select(CloudServer.Call call, List<JsonObject> plans, String dateField)
            throws CloudServer.Refusal {
        String start = call.text("startTime");
        String end = call.text("excludeEndTime");
        if (start == null || end == null) {
            throw new CloudServer.Refusal("startTime and excludeEndTime are required", 400);
        }
        Set<String> statuses = texts(array(call.body, "statusCodes"));
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject plan : plans) {
            String date = text(plan, dateField);
            if (date == null || date.compareTo(start) < 0 || date.compareTo(end) > 0) {
                continue;
            }
            if (!statuses.isEmpty() && !statuses.contains(String.valueOf(plan.has("status") ? plan.get("status").getAsInt() : 0))) {
                continue;
            }
            selected.add(plan);
        }
        return selected;
    }

    private static List<JsonObject> page(CloudServer.Call call, List<JsonObject> plans) {
        int size = call.text("pageSize") == null ? plans.size() : Integer.parseInt(call.text("pageSize"));
        int from = call.text("currentPage") == null ? 0 : Integer.parseInt(call.text("currentPage")) * size;
        return plans.subList(Math.min(from, plans.size()), Math.min(from + size, plans.size()));
    }

    private JsonObject receiveItem(String id) {
        for (JsonObject plan : receivePlans) {
            JsonObject item = find(array(plan, "items"), "id", id);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject find(Iterable<? extends JsonElement> elements, String key, String value) {
        for (JsonElement element : elements) {
            if (value != null && value.equals(text(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonArray()) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    private static Set<String> texts(JsonArray array) {
        Set<String> values = new HashSet<>();
        for (JsonElement element : array) {
            values.add(element.getAsString());
        }
        return values;
    }
}
