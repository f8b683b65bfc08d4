/*
 * Bind item used as a key in ExpectedMatchedRuleItem's quantity map, exposing its expected price.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExpectedMatchingBindItem implements Serializable {
    private BigDecimal expectPrice;

    public BigDecimal getExpectPrice() {
        return expectPrice;
    }

}
