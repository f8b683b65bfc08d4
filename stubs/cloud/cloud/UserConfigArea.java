package cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * User-config area of the cloud stand-in: the options a store keeps in the cloud (the second
 * display's weight info is type 9430), one value per account and config type number, which
 * pos/v1/userConfig/save writes. It starts empty.
 */
public class UserConfigArea implements CloudArea {

    private final Map<Long, Map<Integer, String>> configs = new LinkedHashMap<>();
    private CloudServer server;

    /** The stored value of an account's config type, or null. */
    public synchronized String valueOf(long userId, int configTypeNumber) {
        Map<Integer, String> values = configs.get(userId);
        return values == null ? null : values.get(configTypeNumber);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/userConfig/save", this::save);
    }

    /** {configTypeNumber, configValue} → stored for the token's account. */
    private synchronized Object save(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        String type = call.text("configTypeNumber");
        String value = call.text("configValue");
        if (type == null || value == null) {
            throw new CloudServer.Refusal("configTypeNumber and configValue are required", 400);
        }
        int number;
        try {
            number = (int) Double.parseDouble(type);
        } catch (NumberFormatException e) {
            throw new CloudServer.Refusal("configTypeNumber is a number", 400);
        }
        configs.computeIfAbsent(account.userId, k -> new LinkedHashMap<>()).put(number, value);
        return null;
    }
}
