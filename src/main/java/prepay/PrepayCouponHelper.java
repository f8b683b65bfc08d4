package prepay;

import java.util.List;

import cn.valririo.www.vo.CustomerPromotionCoupon;
import discount.CouponHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A deposit (prepay) checkout with coupons: the coupons go on the sale, then the pay data is worked out again. */
public class PrepayCouponHelper {

    private PrepayCouponHelper() {
    }

    public static void handleCoupons(List<CustomerPromotionCoupon> coupons, Function0<Unit> afterApplied) {
        CouponHelper.apply(coupons, afterApplied::invoke);
    }
}
