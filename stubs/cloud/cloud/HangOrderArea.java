package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hang-order area of the cloud stand-in (table-side pay): the hang orders (temps) that the tills
 * save for their tables, each with its details (the order and its items as JSON) and table
 * ("uid;"); listed by page and by meal (same id, the order's markNo), deleted, cleared from their
 * table, paid, and the self-service orders' status updates. It starts with none.
 */
public class HangOrderArea implements CloudArea {

    /** The temps by uid, in the order saved. */
    private final Map<Long, JsonObject> temps = new LinkedHashMap<>();
    /** The payments that completed temps, and the self-service order statuses set. */
    private final List<JsonObject> payments = new ArrayList<>();
    private final Map<String, Integer> selfServiceStatus = new LinkedHashMap<>();
    private final List<JsonObject> joins = new ArrayList<>();
    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/hangOrder/saveHangOrder", this::save);
        server.on("pos/v1/hangOrder/delHangOrderTempByUid", this::delete);
        server.on("pos/v1/hangOrder/clearTable", this::clearTable);
        server.on("pos/v1/hangOrder/completePay", this::completePay);
        server.on("pos/v1/hangOrder/joinOccupiedTable", this::join);
        server.on("pos/v1/hangOrder/queryHangorderTempFullInfoPage", this::page);
        server.on("pos/v1/hangOrder/queryHangOrderTempByGroupUid", this::byGroup);
        server.on("pos/v1/selfServiceOrder/updateSelfServiceOrderStatus", this::selfServiceStatus);
    }

    /** The temps held for a table (its uid), in the order saved. */
    public synchronized List<JsonObject> tempsOfTable(long tableUid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject temp : temps.values()) {
            if (temp.get("tableNo").getAsString().equals(tableUid + ";")) {
                found.add(temp);
            }
        }
        return found;
    }

    private synchronized Object save(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject temp = call.body.getAsJsonObject("vallaDorTemp");
        if (temp == null || !temp.has("uid") || !temp.has("tableNo")) {
            throw new CloudServer.Refusal("vallaDorTemp with uid and tableNo is required", 400);
        }
        temps.put(temp.get("uid").getAsLong(), temp);
        return temp;
    }

    private synchronized Object delete(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        temps.remove(Long.parseLong(call.text("vallaDorUid")));
        return null;
    }

    private synchronized Object clearTable(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        for (JsonElement item : call.body.getAsJsonArray("clearTableItems")) {
            long tableUid = item.getAsJsonObject().get("tableUid").getAsLong();
            temps.values().removeIf(temp -> temp.get("tableNo").getAsString().equals(tableUid + ";"));
        }
        return null;
    }

    private synchronized Object completePay(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        JsonObject temp = temps.remove(Long.parseLong(call.text("vallaDorUid")));
        if (temp == null) {
            throw new CloudServer.Refusal("no such hang order", 404);
        }
        payments.add(call.body);
        return null;
    }

    private synchronized Object join(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        joins.add(call.body.getAsJsonObject("operateInfo"));
        return null;
    }

    /** One page of the temps hung between startDate and endDate ("yyyy-MM-dd HH:mm:ss"). */
    private synchronized Object page(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String start = call.text("startDate");
        String end = call.text("endDate");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject temp : temps.values()) {
            String time = temp.get("hangTime").getAsString();
            if ((start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
                found.add(temp);
            }
        }
        int size = Integer.parseInt(call.text("pageSize"));
        int from = Math.min(found.size(), Integer.parseInt(call.text("currentPage")) * size);
        JsonObject page = new JsonObject();
        page.add("result", CloudServer.GSON.toJsonTree(found.subList(from, Math.min(found.size(), from + size))));
        return page;
    }

    /** The temps of one meal: those whose order's markNo is the group uid. */
    private synchronized Object byGroup(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        long group = Long.parseLong(call.text("groupUid"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject temp : temps.values()) {
            JsonObject order = JsonParser.parseString(temp.get("details").getAsString()).getAsJsonObject().getAsJsonObject("order");
            if (order.get("markNo").getAsLong() == group) {
                found.add(temp);
            }
        }
        return found;
    }

    private synchronized Object selfServiceStatus(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        selfServiceStatus.put(call.text("orderNo"), Integer.parseInt(call.text("status")));
        return null;
    }
}
