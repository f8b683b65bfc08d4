package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

import cn.valririo.www.vo.CustomerPromotionCoupon;

/** A coupon added to the sale that the last discount calculation did not use. */
public class UnusedCouponItem implements Serializable {
    private final CustomerPromotionCoupon coupon;

    public UnusedCouponItem(CustomerPromotionCoupon coupon) {
        this.coupon = coupon;
    }

    public CustomerPromotionCoupon getCoupon() {
        return coupon;
    }
}
