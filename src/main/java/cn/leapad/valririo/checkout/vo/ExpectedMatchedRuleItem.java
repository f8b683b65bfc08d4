package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class ExpectedMatchedRuleItem implements Serializable {
    private String bindItemDict;

    public String getBindItemDict() {
        return bindItemDict;
    }

}
