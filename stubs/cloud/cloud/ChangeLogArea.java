package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Item change-log area of the cloud stand-in: when a customer changes the requested quantity of a
 * line of an allocation plan (held by {@link AllocationArea}), the line takes the new quantity and
 * a change log is kept; the abnormal-change screen lists the logs of a date range. It starts
 * with no logs.
 */
public class ChangeLogArea implements CloudArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The logs, each with the local time it was made under "time" for the range queries. */
    private final List<JsonObject> logs = new ArrayList<>();
    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/allocation/queryItemChangeLogs", this::query);
    }

    /**
     * A customer changes the requested quantity of a plan line (0 cancels it), at the given time;
     * returns the change log.
     */
    public synchronized JsonObject changeRequest(String orderItemSourceKey, BigDecimal quantity, LocalDateTime at) {
        JsonObject plan = server.area(AllocationArea.class).allocationPlanOfItem(orderItemSourceKey);
        for (JsonElement element : plan == null ? new JsonArray() : plan.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (!orderItemSourceKey.equals(item.get("orderItemSourceKey").getAsString())) {
                continue;
            }
            JsonObject log = new JsonObject();
            log.addProperty("requestUserCompany", plan.get("customerName").getAsString());
            log.addProperty("orderNumber", plan.get("orderNumber").getAsString());
            log.addProperty("productName", item.get("productName").getAsString());
            log.add("productBarcode", item.get("productBarcode"));
            log.addProperty("changeTypeName", quantity.signum() == 0 ? "cancelled" : "quantity changed");
            log.add("oldRequestQuantity", item.get("quantity"));
            log.addProperty("newRequestQuantity", quantity);
            log.addProperty("businessType", plan.has("businessType") ? plan.get("businessType").getAsInt() : 0);
            log.addProperty("logDatetime", at.atZone(ZoneId.systemDefault()).toOffsetDateTime().toString());
            log.addProperty("time", at.format(TIME));
            item.addProperty("quantity", quantity);
            logs.add(log);
            return log;
        }
        throw new IllegalArgumentException("no such plan line: " + orderItemSourceKey);
    }

    /** The logs made in [startTime, excludeEndTime), one page of them. */
    private synchronized Object query(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String start = call.text("startTime");
        String end = call.text("excludeEndTime");
        if (start == null || end == null) {
            throw new CloudServer.Refusal("startTime and excludeEndTime are required", 400);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject log : logs) {
            String time = log.get("time").getAsString();
            if (time.compareTo(start) >= 0 && time.compareTo(end) < 0) {
                JsonObject shown = log.deepCopy();
                shown.remove("time");
                found.add(shown);
            }
        }
        int size = call.text("pageSize") == null ? found.size() : Integer.parseInt(call.text("pageSize"));
        int from = call.text("currentPage") == null ? 0 : Integer.parseInt(call.text("currentPage")) * size;
        JsonObject result = new JsonObject();
        result.add("result", CloudServer.GSON.toJsonTree(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
        return result;
    }
}
