package coupon;

import java.util.List;

import cn.valririo.www.vo.CustomerPromotionCoupon;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Counts the coupons of a sale that can still be used: those that hold a store coupon. */
public class CouponCounter {

    private CouponCounter() {
    }

    public static void countUsable(List<CustomerPromotionCoupon> coupons, Function1<Integer, Unit> callback) {
        int usable = 0;
        if (coupons != null) {
            for (CustomerPromotionCoupon coupon : coupons) {
                if (coupon != null && coupon.getPromotionCoupon() != null) {
                    usable++;
                }
            }
        }
        callback.invoke(usable);
    }
}
