package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.discount.CashierDelegate;
import app.discount.SellingData;
import coupon.CouponDataHolder;
import coupon.ThirdPartyCouponHolder;
import cn.valririo.www.util.CollectionUtil;

/**
 * What the receipt of the checkout uses, as the pay screen holds it: the customer's coupons the
 * sale takes, whether it uses coupons at all (its own, those taken by code or third-party ones)
 * and whether it pays with points. Takes PayFragment's own state, so it comes in with PayFragment.
 */
public class TicketOptionsHelper {

    private TicketOptionsHelper() {
    }

    public static void apply(PayFragment payView, CashierDelegate delegate) {
        SellingData data = payView.checkoutData;
        if (data == null) {
            return;
        }
        delegate.setPromotionCoupons(data.promotionCoupons);
        delegate.setUseCoupon(CollectionUtil.isNotEmpty(data.promotionCoupons)
                || !CouponDataHolder.coupons.isEmpty() || !ThirdPartyCouponHolder.preparedCoupons.isEmpty());
        delegate.setUsePoints(data.usedPoint != null && data.usedPoint.signum() > 0);
    }
}
