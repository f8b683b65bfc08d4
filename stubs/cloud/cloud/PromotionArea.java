package cloud;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud's count of promotion uses per member (pos/v1/promotion/queryUsePromotionTimes): how
 * often each member of a store has had each promotion rule's discount, as {@link #recordUse}
 * records them; a rule the member never had counts 0.
 */
public class PromotionArea implements CloudArea {

    /** "account/customerUid/promotionRuleUid" → uses */
    private final Map<String, Integer> uses = new HashMap<>();
    private CloudServer server;

    public synchronized void recordUse(String account, long customerUid, long promotionRuleUid) {
        uses.merge(account + "/" + customerUid + "/" + promotionRuleUid, 1, Integer::sum);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/promotion/queryUsePromotionTimes", this::useTimes);
    }

    /** {customerUid, promotionRuleUids}: one {promotionRuleUid, customerUid, useTimes} a rule asked. */
    private synchronized Object useTimes(CloudServer.Call call) throws CloudServer.Refusal {
        String account = server.area(AuthArea.class).accountOf(call).account;
        long customerUid = call.body.get("customerUid").getAsLong();
        List<Map<String, Object>> times = new ArrayList<>();
        for (JsonElement ruleUid : call.body.getAsJsonArray("promotionRuleUids")) {
            Map<String, Object> time = new LinkedHashMap<>();
            time.put("promotionRuleUid", ruleUid.getAsLong());
            time.put("customerUid", customerUid);
            time.put("useTimes", uses.getOrDefault(account + "/" + customerUid + "/" + ruleUid.getAsLong(), 0));
            times.add(time);
        }
        return times;
    }
}
