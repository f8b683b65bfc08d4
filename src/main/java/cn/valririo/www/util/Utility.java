package cn.valririo.www.util;

import java.util.List;

import app.db.CouponManager;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

/** Helpers for a loaded customer's assets. */
public final class Utility {

    private Utility() {
    }

    /**
     * The customer's coupons get their coupon rule from the store's local promotion coupons when
     * the cloud sent only the rule's uid; a coupon whose rule the till does not hold keeps none.
     */
    public static void prepareCoupons(List<CustomerPromotionCoupon> coupons) {
        if (coupons == null) {
            return;
        }
        for (CustomerPromotionCoupon coupon : coupons) {
            if (coupon.getPromotionCoupon() == null && coupon.getPromotionCouponUid() != 0L) {
                SdkPromotionCoupon rule = CouponManager.getInstance().findCoupon(coupon.getPromotionCouponUid());
                coupon.setPromotionCoupon(rule);
            }
        }
    }
}
