package cloud;

import static cloud.CloudServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorting area of the cloud stand-in: the saves, shortage changes and item claims a sorter sends
 * while sorting the allocation plans that {@link AllocationArea} holds. A save records its
 * allocation lines on the plan items (sortingQty, status, claiming cashier); an item whose plan is
 * no longer in the cloud is refused with 9011 (plan voided). Claims are first come, first served.
 */
public class SortingArea implements CloudArea {

    /** The cloud's code for a save against an allocation plan that was voided. */
    public static final int PLAN_VOIDED = 9011;

    private final List<JsonObject> allocations = new ArrayList<>();
    private CloudServer server;

    /** The allocations (saves) received, in order. */
    public synchronized List<JsonObject> allocations() {
        return new ArrayList<>(allocations);
    }

    /** The plan item of this source key, as the cloud holds it, or null. */
    public JsonObject item(String orderItemSourceKey) {
        JsonObject plan = server.area(AllocationArea.class).allocationPlanOfItem(orderItemSourceKey);
        if (plan == null) {
            return null;
        }
        for (JsonElement item : plan.getAsJsonArray("items")) {
            if (orderItemSourceKey.equals(item.getAsJsonObject().get("orderItemSourceKey").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/allocation/saveAllocation", this::save);
        server.on("pos/v1/allocation/saveAllocationV2", this::save);
        server.on("pos/v1/allocation/changeShortageState", this::changeShortageState);
        server.on("pos/v1/allocation/queryTaskItems", this::queryTaskItems);
        server.on("pos/v1/allocation/pickUpTaskByItems", this::pickUp);
    }

    private JsonObject existingItem(String orderItemSourceKey) throws CloudServer.Refusal {
        JsonObject item = orderItemSourceKey == null ? null : item(orderItemSourceKey);
        if (item == null) {
            throw new CloudServer.Refusal("the allocation plan of " + orderItemSourceKey + " was voided", PLAN_VOIDED);
        }
        return item;
    }

    private synchronized Object save(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject allocation = call.body.getAsJsonObject("allocation");
        if (allocation == null) {
            throw new CloudServer.Refusal("allocation is required", 400);
        }
        for (JsonElement element : array(allocation, "allocationItems")) {
            existingItem(text(element.getAsJsonObject(), "orderItemSourceKey"));
        }
        for (JsonElement element : array(allocation, "allocationItems")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = existingItem(text(line, "orderItemSourceKey"));
            array(item, "allocationItems").add(line.deepCopy());
            item.add("sortingQty", line.get("allocationQuantity"));
        }
        for (JsonElement uid : array(allocation, "delAllocationItemUids")) {
            for (JsonObject plan : plansOf(allocation)) {
                for (JsonElement item : array(plan, "items")) {
                    JsonArray lines = array(item.getAsJsonObject(), "allocationItems");
                    for (int i = lines.size() - 1; i >= 0; i--) {
                        if (uid.getAsString().equals(text(lines.get(i).getAsJsonObject(), "uid"))) {
                            lines.remove(i);
                        }
                    }
                }
            }
        }
        JsonObject status = allocation.getAsJsonObject("updateStatus");
        if (status != null) {
            for (JsonElement element : array(status, "updatePlanItemStatus")) {
                JsonObject itemStatus = element.getAsJsonObject();
                JsonObject item = existingItem(text(itemStatus, "orderItemSourceKey"));
                item.add("status", itemStatus.get("status"));
                item.add("allocationCashierUid", itemStatus.get("allocationCashierUid"));
            }
        }
        allocations.add(allocation.deepCopy());
        return null;
    }

    /** The plans that a delete-only save may touch: every plan the sorter's lines live in. */
    private List<JsonObject> plansOf(JsonObject allocation) {
        List<JsonObject> plans = new ArrayList<>();
        AllocationArea area = server.area(AllocationArea.class);
        for (JsonObject saved : allocations) {
            for (JsonElement line : array(saved, "allocationItems")) {
                JsonObject plan = area.allocationPlanOfItem(text(line.getAsJsonObject(), "orderItemSourceKey"));
                if (plan != null && !plans.contains(plan)) {
                    plans.add(plan);
                }
            }
        }
        return plans;
    }

    private synchronized Object changeShortageState(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonArray states = array(call.body, "shortageStates");
        for (JsonElement element : states) {
            existingItem(text(element.getAsJsonObject(), "orderItemSourceKey"));
        }
        for (JsonElement element : states) {
            JsonObject state = element.getAsJsonObject();
            existingItem(text(state, "orderItemSourceKey")).add("shortageState", state.get("shortageState"));
        }
        return null;
    }

    /** Who claimed each asked item (null: nobody). */
    private synchronized Object queryTaskItems(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonArray result = new JsonArray();
        for (JsonElement key : array(call.body, "orderItemSourceKeys")) {
            result.add(claim(key.getAsString(), existingItem(key.getAsString())));
        }
        return result;
    }

    /** Claims the asked items that nobody claimed yet for the cashier; answers who holds each. */
    private synchronized Object pickUp(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String cashier = call.text("cashierUid");
        JsonArray claims = new JsonArray();
        for (JsonElement key : array(call.body, "orderItemSourceKeys")) {
            JsonObject item = existingItem(key.getAsString());
            if (text(item, "allocationCashierUid") == null) {
                item.addProperty("allocationCashierUid", Long.parseLong(cashier));
            }
            claims.add(claim(key.getAsString(), item));
        }
        JsonObject result = new JsonObject();
        result.add("allocationOrderVOItems", claims);
        return result;
    }

    private static JsonObject claim(String key, JsonObject item) {
        JsonObject claim = new JsonObject();
        claim.addProperty("orderItemSourceKey", key);
        claim.add("allocationCashierUid", item.get("allocationCashierUid"));
        return claim;
    }

    private static JsonArray array(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonArray()) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }
}
