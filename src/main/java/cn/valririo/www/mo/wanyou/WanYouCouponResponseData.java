package cn.valririo.www.mo.wanyou;

import java.math.BigDecimal;

public class WanYouCouponResponseData {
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
