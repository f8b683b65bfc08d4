/*
 * Pairs an amount with a point value for a point transfer rule; both fields have getters only.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class TravelerPointTransferRuleParam {
    private BigDecimal amount;
    private BigDecimal point;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getPoint() {
        return point;
    }
}
