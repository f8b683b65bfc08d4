package cloud;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Version area of the cloud stand-in: the app update that the cloud offers each store account
 * and client type (queryLatestUserUpdateVersion, signed with the account's password). No update is
 * published at start, so the reply's result is null until {@link #publish} puts one up.
 */
public class VersionArea implements CloudArea {

    private final Map<String, Map<String, Object>> updates = new HashMap<>();
    private CloudServer server;

    public synchronized void publish(String account, String clientType, String edition, String expiredDateTime, String url, boolean quiet) {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("edition", edition);
        update.put("expiredDateTime", expiredDateTime);
        update.put("quiet", quiet ? 1 : 0);
        update.put("url", url);
        update.put("news", "");
        updates.put(account + "/" + clientType, update);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/version/queryLatestUserUpdateVersion", this::latest);
    }

    private synchronized Object latest(CloudServer.Call call) throws CloudServer.Refusal {
        String account = call.text("account");
        if (account == null || call.text("clientType") == null) {
            throw new CloudServer.Refusal("account and clientType are required", 400);
        }
        AuthArea.Account signer = server.area(AuthArea.class).account(account);
        String sign = call.header("sign");
        if (signer == null || sign == null || !sign.equals(AuthArea.sign(CloudServer.GSON.toJson(call.body), signer.password))) {
            throw new CloudServer.Refusal("Wrong signature", 1001);
        }
        return updates.get(account + "/" + call.text("clientType"));
    }
}
