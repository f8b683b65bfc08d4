package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpectedMatchingRule implements Serializable {
    /** The rule items a promotion still expects, by the promotion's uid. */
    private final Map<Long, List<ExpectedMatchedRuleItem>> expectMatches = new HashMap<>();

    /** Drops what the promotion still expects, once the cashier takes it off the sale. */
    public void removeExpectMatch(long promotionUid) {
        expectMatches.remove(promotionUid);
    }
}
