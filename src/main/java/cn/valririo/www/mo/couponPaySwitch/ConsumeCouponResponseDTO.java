package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

public class ConsumeCouponResponseDTO {
    private String localOrderNo;
    /** What the consumed coupons took off the payment in all. */
    private BigDecimal totalDiscountAmount = BigDecimal.ZERO;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }
}
