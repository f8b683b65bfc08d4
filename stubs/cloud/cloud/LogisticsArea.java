package cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Logistics area of the cloud stand-in: the cargo types each delivery platform takes for a
 * web order sent by courier (pos/v1/logistics/queryCargoTypes), as the platform's settings list
 * them; a platform with none set up answers an empty list.
 */
public class LogisticsArea implements CloudArea {

    private final Map<String, List<Map<String, Object>>> cargoTypes = new HashMap<>();

    public LogisticsArea() {
        addCargoType("ShunFeng", 1, "Food");
        addCargoType("ShunFeng", 32, "Fresh produce (by weight)");
        addCargoType("ShanSong", 1, "Food");
        addCargoType("ShanSong", 32, "Fresh produce (by weight)");
    }

    public synchronized void addCargoType(String platform, int id, String name) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("id", id);
        type.put("name", name);
        cargoTypes.computeIfAbsent(platform, k -> new ArrayList<>()).add(type);
    }

    @Override
    public void register(CloudServer server) {
        server.on("pos/v1/logistics/queryCargoTypes", call -> {
            server.area(AuthArea.class).accountOf(call);
            String platform = call.text("logisticsPlatform");
            if (platform == null) {
                throw new CloudServer.Refusal("logisticsPlatform is required", 400);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            synchronized (this) {
                reply.put("cargoTypes", new ArrayList<>(cargoTypes.getOrDefault(platform, new ArrayList<>())));
            }
            return reply;
        });
    }
}
