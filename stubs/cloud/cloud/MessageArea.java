package cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Message notices of the cloud stand-in: the cashier home asks for them (queryMessageNotifies)
 * and hears of the store's paid services that end within {@link #EXPIRY_WARN_DAYS} days (from
 * {@link VipArea}'s grants) and of an SMS balance warning, which the store has only while a test
 * has raised one ({@link #warnSmsBalance}).
 */
public class MessageArea implements CloudArea {

    static final int EXPIRY_WARN_DAYS = 30;

    /** account → {name, url} of its SMS balance warning */
    private final Map<String, Map<String, String>> smsWarnings = new HashMap<>();
    private CloudServer server;

    /** Raises the store's SMS balance warning, whose page is at url. */
    public synchronized void warnSmsBalance(String account, String name, String url) {
        Map<String, String> notify = new LinkedHashMap<>();
        notify.put("name", name);
        notify.put("url", url);
        smsWarnings.put(account, notify);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/message/queryMessageNotifies", this::notifies);
    }

    private Object notifies(CloudServer.Call call) throws CloudServer.Refusal {
        String account = server.area(AuthArea.class).accountOf(call).account;
        List<Map<String, Object>> expiring = new ArrayList<>();
        for (int vipType : server.area(VipArea.class).endingWithin(account, EXPIRY_WARN_DAYS)) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("vipTypeNumber", vipType);
            expiring.add(vo);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        synchronized (this) {
            result.put("smsNotify", smsWarnings.get(account));
        }
        result.put("serviceExpires", expiring);
        return result;
    }
}
