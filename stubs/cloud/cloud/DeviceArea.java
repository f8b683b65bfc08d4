package cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device-poll area of the cloud stand-in: the third-party drive pay settings and tips that the
 * store's back office keeps for its tills (per account), handed out by /device/pollConfig and
 * /device/pollTips to a signed-in till. It starts with none.
 */
public class DeviceArea implements CloudArea {

    private final Map<String, List<JsonObject>> configs = new HashMap<>();
    private final Map<String, List<JsonObject>> tips = new HashMap<>();
    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("device/pollConfig", call -> list(configs, call));
        server.on("device/pollTips", call -> list(tips, call));
    }

    /** The back office sets a drive pay setting of the account. */
    public synchronized void addConfig(String account, JsonObject config) {
        configs.computeIfAbsent(account, k -> new ArrayList<>()).add(config);
    }

    /** The back office sets a drive pay tip of the account. */
    public synchronized void addTip(String account, JsonObject tip) {
        tips.computeIfAbsent(account, k -> new ArrayList<>()).add(tip);
    }

    private synchronized Object list(Map<String, List<JsonObject>> of, CloudServer.Call call) throws CloudServer.Refusal {
        String account = server.area(AuthArea.class).accountOf(call).account;
        return new ArrayList<>(of.getOrDefault(account, new ArrayList<>()));
    }
}
