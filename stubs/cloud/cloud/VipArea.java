package cloud;

import com.google.gson.JsonElement;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Paid-service (VIP) area of the cloud stand-in, a billing service: no store has a paid service
 * unless a test grants one ({@link #grant}). It answers a store's service status
 * (queryVipUser, queryVipUserForType5100), binds and unbinds the till to a granted service
 * (terminal device bindings) and the head office's user configs, which only a test sets
 * ({@link #setConfig}).
 */
public class VipArea implements CloudArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** account → vip type → {start, end} */
    private final Map<String, Map<Integer, String[]>> grants = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> bindings = new HashMap<>();
    private final Map<Integer, String> configs = new LinkedHashMap<>();

    /** Gives the store the paid service from start to end ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void grant(String account, int vipType, String start, String end) {
        grants.computeIfAbsent(account, k -> new HashMap<>()).put(vipType, new String[]{start, end});
    }

    /** Sets a head-office user config's value. */
    public synchronized void setConfig(int configTypeNumber, String value) {
        configs.put(configTypeNumber, value);
    }

    @Override
    public void register(CloudServer server) {
        server.on("pos/v1/user/queryVipUser", call -> status(call.text("account"), call.body.get("vipTypeNumber").getAsInt()));
        server.on("pos/v1/user/queryVipUserForType5100", call -> {
            Map<String, Object> status = status(call.header("account"), 5100);
            status.put("expired", (int) status.get("haveConfig") == 1 && active(call.header("account"), 5100) ? 0 : 1);
            return status;
        });
        server.on("pos/v1/user/queryVipTypeTerminalDeviceBinding", this::listBindings);
        server.on("pos/v1/user/queryAllUserVipTypeTerminalDeviceBindings", this::listBindings);
        server.on("pos/v1/user/bindVipTypeTerminalDevice", call -> {
            AuthArea auth = server.area(AuthArea.class);
            return bind(auth.accountOf(call).account, call.body.get("vipType").getAsInt(), auth.deviceOf(call));
        });
        server.on("pos/v1/user/unbindVipTypeTerminalDevice", call -> {
            int vipType = call.body.get("vipType").getAsInt();
            synchronized (this) {
                bindings.getOrDefault(call.text("account"), new ArrayList<>()).removeIf(b -> (int) b.get("vipType") == vipType);
            }
            return null;
        });
        server.on("pos/v1/userConfig/queryTopLevelUserConfigs", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (this) {
                for (JsonElement number : call.body.getAsJsonArray("configTypeNumbers")) {
                    if (configs.containsKey(number.getAsInt())) {
                        Map<String, Object> config = new LinkedHashMap<>();
                        config.put("configTypeNumber", number.getAsInt());
                        config.put("configValue", configs.get(number.getAsInt()));
                        found.add(config);
                    }
                }
            }
            return found;
        });
    }

    private synchronized Map<String, Object> status(String account, int vipType) {
        String[] period = grants.getOrDefault(account, new HashMap<>()).get(vipType);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("haveConfig", period == null ? 0 : 1);
        status.put("vipTypeNumber", vipType);
        status.put("startDatetime", period == null ? null : period[0]);
        status.put("endDatetime", period == null ? null : period[1]);
        return status;
    }

    private synchronized boolean active(String account, int vipType) {
        String[] period = grants.getOrDefault(account, new HashMap<>()).get(vipType);
        String now = LocalDateTime.now().format(TIME);
        return period != null && period[0].compareTo(now) <= 0 && now.compareTo(period[1]) <= 0;
    }

    /** The VIP types of the store's services that end within the given days from now. */
    public synchronized List<Integer> endingWithin(String account, int days) {
        String now = LocalDateTime.now().format(TIME);
        String limit = LocalDateTime.now().plusDays(days).format(TIME);
        List<Integer> ending = new ArrayList<>();
        for (Map.Entry<Integer, String[]> grant : grants.getOrDefault(account, new HashMap<>()).entrySet()) {
            String end = grant.getValue()[1];
            if (now.compareTo(end) <= 0 && end.compareTo(limit) <= 0) {
                ending.add(grant.getKey());
            }
        }
        return ending;
    }

    /** The store's bindings under "data". */
    private synchronized Object listBindings(CloudServer.Call call) {
        call.reply("data", new ArrayList<>(bindings.getOrDefault(call.text("account"), new ArrayList<>())));
        return null;
    }

    /** The store's till bindings, as the back office lists them. */
    public synchronized List<Map<String, Object>> bindings(String account) {
        return new ArrayList<>(bindings.getOrDefault(account, new ArrayList<>()));
    }

    /**
     * {vipType} from a signed-in till: a binding of the till on the device that signed in, until
     * the service ends; refused without the service.
     */
    private synchronized Object bind(String account, int vipType, String device) throws CloudServer.Refusal {
        if (!active(account, vipType)) {
            throw new CloudServer.Refusal("服务未开通", 5001);
        }
        Map<String, Object> binding = new LinkedHashMap<>();
        binding.put("clientDeviceNo", device);
        binding.put("vipType", vipType);
        binding.put("key", UUID.randomUUID().toString());
        binding.put("expiredDateTime", grants.get(account).get(vipType)[1]);
        bindings.computeIfAbsent(account, k -> new ArrayList<>()).add(binding);
        return binding;
    }
}
