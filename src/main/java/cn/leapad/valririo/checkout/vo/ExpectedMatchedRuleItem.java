package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

public class ExpectedMatchedRuleItem implements Serializable {
    /** The bind items this rule item matched, with the quantity matched of each. */
    private Map<ExpectedMatchingBindItem, BigDecimal> bindItemDict;

    public Map<ExpectedMatchingBindItem, BigDecimal> getBindItemDict() {
        return bindItemDict;
    }

}
