/*
 * Serializable summary of cash coupon amounts (total, unused and used) plus a list of items of
 * unspecified type. All four values are set once through the constructor, and the class does not
 * check that used and unused add up to the total.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CashCouponPaySummary implements Serializable {
    private BigDecimal cashCouponAmount;
    private BigDecimal cashCouponUnUseAmount;
    private BigDecimal cashCouponUseAmount;
    private List<?> items;

    public CashCouponPaySummary(BigDecimal cashCouponAmount, BigDecimal cashCouponUnUseAmount, BigDecimal cashCouponUseAmount, List<?> items) {
        this.cashCouponAmount = cashCouponAmount;
        this.cashCouponUnUseAmount = cashCouponUnUseAmount;
        this.cashCouponUseAmount = cashCouponUseAmount;
        this.items = items;
    }

}
