package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Allocation status area of the cloud stand-in: pos/v1/allocation/updateAllocationStatus sets the
 * status of allocation plans (by orderSourceKey) and of their lines (by orderItemSourceKey) in
 * the plans that {@link AllocationArea} holds. A key the cloud does not know is refused, and
 * nothing of that request is changed.
 */
public class BatchArea implements CloudArea {

    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/allocation/updateAllocationStatus", this::updateStatus);
    }

    private Object updateStatus(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        AllocationArea allocation = server.area(AllocationArea.class);
        JsonObject update = call.body.has("updateStatus") ? call.body.getAsJsonObject("updateStatus") : new JsonObject();
        synchronized (allocation) {
            JsonObject changes = new JsonObject();
            for (JsonElement element : array(update, "updatePlanStatus")) {
                String key = element.getAsJsonObject().get("orderSourceKey").getAsString();
                changes.add("plan " + key, element.getAsJsonObject().get("status"));
                if (find(allocation, key, false) == null) {
                    throw new CloudServer.Refusal("no such allocation plan: " + key, 404);
                }
            }
            for (JsonElement element : array(update, "updatePlanItemStatus")) {
                String key = element.getAsJsonObject().get("orderItemSourceKey").getAsString();
                changes.add("item " + key, element.getAsJsonObject().get("status"));
                if (find(allocation, key, true) == null) {
                    throw new CloudServer.Refusal("no such allocation plan item: " + key, 404);
                }
            }
            for (String change : changes.keySet()) {
                String[] kind = change.split(" ", 2);
                find(allocation, kind[1], kind[0].equals("item")).add("status", changes.get(change));
            }
        }
        return null;
    }

    /** The plan with this orderSourceKey, or the plan line with this orderItemSourceKey. */
    private static JsonObject find(AllocationArea allocation, String key, boolean item) {
        for (JsonObject plan : allocation.allocationPlans()) {
            if (!item && key.equals(text(plan, "orderSourceKey"))) {
                return plan;
            }
            if (item) {
                for (JsonElement line : array(plan, "items")) {
                    if (key.equals(text(line.getAsJsonObject(), "orderItemSourceKey"))) {
                        return line.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static com.google.gson.JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new com.google.gson.JsonArray();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
