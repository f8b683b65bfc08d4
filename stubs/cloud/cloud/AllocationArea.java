package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Allocation (sorting) and receiving-check area of the cloud stand-in. It holds the allocation
 * plans (pick lists) and the receiving plans of the store, answers the date-range queries from
 * them and keeps the receiving records and statuses that the app sends.
 */
public class AllocationArea implements CloudArea {

    /** Date field of a plan that each query dateTimeType filters on. */
    private static final String[] DATE_FIELDS = {"createdDatetime", "specifiedDeliveryTime", "specifiedArriveTime", "addedDatetime"};

    private final List<JsonObject> allocationPlans = new ArrayList<>();
    private final List<JsonObject> receivePlans = new ArrayList<>();
    private CloudServer server;

    /** Adds an allocation plan (a NeedAllocationOrder with its items). */
    public synchronized void addAllocationPlan(JsonObject plan) {
        allocationPlans.add(plan);
    }

    /** Adds a receiving plan (a ReceiveAllocationPlanDto with its items). */
    public synchronized void addReceivePlan(JsonObject plan) {
        receivePlans.add(plan);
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

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Set<String> texts(JsonArray array) {
        Set<String> values = new HashSet<>();
        for (JsonElement element : array) {
            values.add(element.getAsString());
        }
        return values;
    }
}
