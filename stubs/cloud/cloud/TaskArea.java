package cloud;

import static cloud.CloudServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorting-task area of the cloud stand-in: the stores of the demo chain (the "brother users" of
 * the signed-in account), the allocation plans a sorter adds for them, deleting a plan and
 * the plan and item statuses the app sets. The plans themselves are kept by
 * {@link AllocationArea}, so the date-range fetch finds the added ones too.
 * <p>
 * The demo chain: its head office (top-level user), the demo store itself and the stores Green
 * Grocer and Corner Market.
 */
public class TaskArea implements CloudArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** allocationPlanOrderSourceType of a plan created on a client. */
    private static final int CLIENT_CREATED = 7;

    private final Map<Long, JsonObject> stores = new LinkedHashMap<>();
    private CloudServer server;

    public TaskArea() {
        addStore(10000L, "hq", "Demo Fresh Head Office", "0571-1000", 1);
        addStore(10001L, "demo", "Demo Fresh Distribution", "0571-1001", 0);
        addStore(10011L, "green", "Green Grocer", "0571-1011", 0);
        addStore(10012L, "corner", "Corner Market", "0571-1012", 0);
    }

    /** Adds a store to the demo chain. */
    public synchronized void addStore(long userId, String account, String company, String tel, int topLevel) {
        JsonObject store = new JsonObject();
        store.addProperty("userId", userId);
        store.addProperty("account", account);
        store.addProperty("company", company);
        store.addProperty("tel", tel);
        store.addProperty("isTopLevelUser", topLevel);
        stores.put(userId, store);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/user/queryAllBrotherUsers", this::brotherUsers);
        server.on("pos/v1/allocation/addAddAllocatonPlans", this::addPlans);
        server.on("pos/v1/allocation/delAllocatonPlan", this::deletePlan);
        server.on("pos/v1/allocation/updateAllocationStatus", this::updateStatus);
        server.on("pos/v1/allocation/batchRationByAllocationPlanUids", this::flowOut);
    }

    /** The plans that "allocationPlanUids" names (by orderSourceKey) flow out: status 3. */
    private Object flowOut(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        AllocationArea allocation = server.area(AllocationArea.class);
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement key : array(call.body, "allocationPlanUids")) {
            JsonObject plan = allocation.allocationPlan(key.getAsString());
            if (plan == null) {
                throw new CloudServer.Refusal("no such allocation plan: " + key.getAsString(), 404);
            }
            plans.add(plan);
        }
        synchronized (allocation) {
            for (JsonObject plan : plans) {
                plan.addProperty("status", 3);
            }
        }
        return null;
    }

    /** Every store of the chain, the caller's own included, under "data". */
    private synchronized Object brotherUsers(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        call.reply("data", new ArrayList<>(stores.values()));
        return null;
    }

    /** One plan per store from "plans"; all are refused if one is wrong. The new plans under "data". */
    private Object addPlans(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement element : array(call.body, "plans")) {
            added.add(plan(element.getAsJsonObject()));
        }
        AllocationArea allocation = server.area(AllocationArea.class);
        for (JsonObject plan : added) {
            allocation.addAllocationPlan(plan);
        }
        call.reply("data", added);
        return null;
    }

    /** The pick list of an added plan, for the store it names. */
    private synchronized JsonObject plan(JsonObject add) throws CloudServer.Refusal {
        JsonObject store = stores.get(add.has("targetStoreId") ? add.get("targetStoreId").getAsLong() : 0L);
        if (store == null) {
            throw new CloudServer.Refusal("no such store: " + add.get("targetStoreId"), 400);
        }
        String created = text(add, "specifyPlanCreateDateTime");
        try {
            LocalDateTime.parse(created == null ? "" : created, TIME);
        } catch (DateTimeParseException e) {
            throw new CloudServer.Refusal("specifyPlanCreateDateTime is not a date-time: " + created, 400);
        }
        JsonArray items = array(add, "items");
        if (items.size() == 0) {
            throw new CloudServer.Refusal("a plan needs products", 400);
        }
        String key = text(add, "uid");
        JsonArray lines = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject request = items.get(i).getAsJsonObject();
            long product = request.get("productUid").getAsLong();
            JsonObject line = new JsonObject();
            line.addProperty("orderSourceType", "41");
            line.addProperty("orderSourceKey", key);
            line.addProperty("orderItemSourceKey", key + "-" + (i + 1));
            line.addProperty("productUid", product);
            line.addProperty("productName", AllocationArea.productName(product));
            line.addProperty("productUnitName", "kg");
            line.add("quantity", request.get("requestQuantity"));
            line.addProperty("status", 0);
            lines.add(line);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("orderSourceType", "41");
        plan.addProperty("orderSourceKey", key);
        plan.addProperty("orderNumber", text(add, "orderNo"));
        plan.addProperty("createdDatetime", created);
        plan.addProperty("specifiedArriveTime", text(add, "specifiedArriveTime"));
        plan.addProperty("specifiedDeliveryTime", text(add, "specifiedDeliveryTime"));
        plan.add("customerName", store.get("company"));
        plan.add("customerNumber", store.get("account"));
        plan.add("targetStoreId", store.get("userId"));
        plan.addProperty("allocationPlanOrderSourceType", CLIENT_CREATED);
        plan.add("assignCashierUid", add.get("createCashierUid"));
        if (add.has("customGroupRuleUid")) {
            plan.add("customGroupRuleUid", add.get("customGroupRuleUid"));
        }
        if (add.has("originalAllocationPlanUid")) {
            plan.add("originalAllocationPlanUid", add.get("originalAllocationPlanUid"));
        }
        plan.addProperty("status", 0);
        plan.add("items", lines);
        return plan;
    }

    private Object deletePlan(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String key = call.text("allocatonPlanUid");
        AllocationArea allocation = server.area(AllocationArea.class);
        synchronized (allocation) {
            if (allocation.allocationPlan(key) == null) {
                throw new CloudServer.Refusal("no such allocation plan: " + key, 404);
            }
            allocation.removeAllocationPlan(key);
        }
        return null;
    }

    /** Sets the status of the plans and plan items that "updateStatus" names. */
    private Object updateStatus(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject update = call.body.has("updateStatus") ? call.body.getAsJsonObject("updateStatus") : new JsonObject();
        AllocationArea allocation = server.area(AllocationArea.class);
        synchronized (allocation) {
            for (JsonElement element : array(update, "updatePlanStatus")) {
                JsonObject status = element.getAsJsonObject();
                JsonObject plan = allocation.allocationPlan(text(status, "orderSourceKey"));
                if (plan == null) {
                    throw new CloudServer.Refusal("no such allocation plan: " + text(status, "orderSourceKey"), 404);
                }
                plan.add("status", status.get("status"));
            }
            for (JsonElement element : array(update, "updatePlanItemStatus")) {
                JsonObject status = element.getAsJsonObject();
                String itemKey = text(status, "orderItemSourceKey");
                JsonObject plan = itemKey == null ? null : allocation.allocationPlanOfItem(itemKey);
                for (JsonElement item : plan == null ? new JsonArray() : array(plan, "items")) {
                    if (itemKey.equals(text(item.getAsJsonObject(), "orderItemSourceKey"))) {
                        item.getAsJsonObject().add("status", status.get("status"));
                    }
                }
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
