/*
 * Read-only coupon data from a reply: the usable balance as a BigDecimal, the coupon type as an
 * int that defaults to 0, and the discount kept as text.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;
import java.math.BigDecimal;

public class WanYouCouponResponseData implements Serializable {
    private BigDecimal canBalance;
    private int couponType;
    private String discount;

    public BigDecimal getCanBalance() {
        return canBalance;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getDiscount() {
        return discount;
    }
}
