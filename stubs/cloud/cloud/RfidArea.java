package cloud;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * UHF RFID area of the cloud stand-in: the tags (EPCs) each store has bound to its products. A
 * binding query answers every EPC asked: a bound one with its product (card status 1), an unbound
 * one with product 0, so the till knows it was checked. It starts with no bindings.
 */
public class RfidArea implements CloudArea {

    /** userId -> lower-case EPC -> product uid. */
    private final Map<Long, Map<String, Long>> bindings = new HashMap<>();
    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/uhfRfidProductBinding/queryBindingByEpcs", this::query);
    }

    /** The store binds a tag to one of its products. */
    public synchronized void bind(long userId, String epc, long productUid) {
        bindings.computeIfAbsent(userId, k -> new HashMap<>()).put(epc.toLowerCase(), productUid);
    }

    private synchronized Object query(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        if (call.body.get("rfidCardEpcs") == null || !call.body.get("rfidCardEpcs").isJsonArray()) {
            throw new CloudServer.Refusal("rfidCardEpcs is required", 400);
        }
        Map<String, Long> own = bindings.getOrDefault(account.userId, new HashMap<>());
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonElement element : call.body.getAsJsonArray("rfidCardEpcs")) {
            String epc = element.getAsString();
            Long productUid = own.get(epc.toLowerCase());
            Map<String, Object> binding = new LinkedHashMap<>();
            binding.put("userId", account.userId);
            binding.put("rfidCardEpc", epc);
            binding.put("productUid", productUid == null ? 0L : productUid);
            binding.put("rfidCardStatus", productUid == null ? 0 : 1);
            data.add(binding);
        }
        call.reply("data", data);
        return null;
    }
}
