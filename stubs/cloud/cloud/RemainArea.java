package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remaining-quantity (surplus) area of the cloud stand-in: the store's remain logs, listed by
 * the time they were recorded and deleted again. A log starts with status 0
 * (still to allocate) and becomes allocated (status 100) when the store takes it back or when a
 * sorting save of {@link SortingArea} assigns it to an order (its lines' operateRemainingQuantityInfos).
 * It starts empty.
 */
public class RemainArea implements CloudArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<JsonObject> logs = new ArrayList<>();
    private CloudServer server;
    private long nextUid = 9001;

    /** Holds a remain log as the cloud keeps one that a sorter recorded; returns it as stored. */
    public synchronized JsonObject addLog(JsonObject log) {
        JsonObject stored = log.deepCopy();
        if (!stored.has("uid") || stored.get("uid").isJsonNull()) {
            stored.addProperty("uid", nextUid++);
        }
        if (!stored.has("createdDatetime")) {
            stored.addProperty("createdDatetime", LocalDateTime.now().format(TIME));
        }
        if (!stored.has("status")) {
            stored.addProperty("status", 0);
            stored.addProperty("statusName", "to allocate");
        }
        logs.add(stored);
        return stored;
    }

    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/allocationRemainingQuantityLog/addRemainingQuantityLog", this::add);
        server.on("pos/v1/allocationRemainingQuantityLog/queryRemainingQuantityLogItems", this::query);
        server.on("pos/v1/allocationRemainingQuantityLog/delRemainingQuantityLogItems", this::delete);
        server.on("pos/v1/AllocationRemainingQuantityLog/take", this::take);
    }

    /** Records the sorter's logs (items), each with the uid the app gave it. */
    private synchronized Object add(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonArray items = array(call.body, "items");
        for (JsonElement item : items) {
            if (!item.isJsonObject() || !item.getAsJsonObject().has("productUid")) {
                throw new CloudServer.Refusal("a remain log needs a product", 400);
            }
        }
        for (JsonElement item : items) {
            addLog(item.getAsJsonObject());
        }
        return null;
    }

    /** The logs recorded in [startTime, endTime], one page of them. */
    private synchronized Object query(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        applyAllocations();
        String start = call.text("startTime");
        String end = call.text("endTime");
        if (start == null || end == null) {
            throw new CloudServer.Refusal("startTime and endTime are required", 400);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject log : logs) {
            String created = log.get("createdDatetime").getAsString();
            if (created.compareTo(start) >= 0 && created.compareTo(end) <= 0) {
                found.add(log);
            }
        }
        int size = call.text("pageSize") == null ? found.size() : Integer.parseInt(call.text("pageSize"));
        int from = call.text("currentPage") == null ? 0 : Integer.parseInt(call.text("currentPage")) * size;
        JsonObject result = new JsonObject();
        result.add("result", CloudServer.GSON.toJsonTree(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
        return result;
    }

    private synchronized Object delete(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        Set<String> uids = new HashSet<>();
        for (JsonElement uid : array(call.body, "logItemUids")) {
            if (!uid.isJsonNull()) {
                uids.add(uid.getAsString());
            }
        }
        logs.removeIf(log -> uids.contains(log.get("uid").getAsString()));
        return null;
    }

    /**
     * The store takes the boxes back (allocation type 3, unpacked, or 4, not unpacked; receiver
     * type 3, the store itself): a log still to allocate becomes allocated (status 100) to it.
     */
    private synchronized Object take(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        applyAllocations();
        String type = call.text("allocationType");
        if (!"3".equals(type) && !"4".equals(type)) {
            throw new CloudServer.Refusal("unknown take type " + type, 400);
        }
        List<JsonObject> taken = new ArrayList<>();
        for (JsonElement uid : array(call.body, "logItemUids")) {
            JsonObject log = uid.isJsonNull() ? null : find(uid.getAsString());
            if (log == null || log.get("status").getAsInt() != 0) {
                throw new CloudServer.Refusal("no remain log to take: " + uid, 404);
            }
            taken.add(log);
        }
        for (JsonObject log : taken) {
            log.addProperty("status", 100);
            log.addProperty("statusName", "allocated");
            log.addProperty("allocationType", Integer.parseInt(type));
            log.addProperty("allocationTypeName", "3".equals(type) ? "take" : "take without unpacking");
            log.add("reciveObjectType", call.body.get("reciveObjectType"));
            log.addProperty("reciveObjectName", account.company);
            log.addProperty("allocationDateTime", LocalDateTime.now().format(TIME));
        }
        return null;
    }

    /**
     * The logs that the sorting saves assigned to an order line: allocated (type 1 smart, 2 manual)
     * to the receiver the save names; the cloud sees them when it next reads the logs.
     */
    private void applyAllocations() {
        for (JsonObject allocation : server.area(SortingArea.class).allocations()) {
            for (JsonElement line : array(allocation, "allocationItems")) {
                for (JsonElement info : array(line.getAsJsonObject(), "operateRemainingQuantityInfos")) {
                    JsonObject operation = info.getAsJsonObject();
                    JsonObject log = find(operation.get("remainingQuantityLogItemUid").getAsString());
                    if (log == null || log.get("status").getAsInt() != 0) {
                        continue;
                    }
                    int type = operation.get("allocationType").getAsInt();
                    log.addProperty("status", 100);
                    log.addProperty("statusName", "allocated");
                    log.addProperty("allocationType", type);
                    log.addProperty("allocationTypeName", type == 1 ? "smart allocation" : "manual allocation");
                    log.add("reciveObjectType", operation.get("reciveObjectType"));
                    log.add("reciveObjectName", operation.get("reciveObjectName"));
                    log.addProperty("allocationDateTime", LocalDateTime.now().format(TIME));
                }
            }
        }
    }

    private JsonObject find(String uid) {
        for (JsonObject log : logs) {
            if (uid.equals(log.get("uid").getAsString())) {
                return log;
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
