package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.util.ArrayList;

import app.discount.SellingData;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * A coupon pay method on a pay line: tapping the line opens the pick of the customer's coupons
 * for the sale (the pay screen's couponSelectListener hears the choice); once the sale is worked
 * out with them, the pay screen takes its coupons and its pay lines follow the new amount. Takes
 * PayFragment's own state, so it comes in with PayFragment.
 */
public class CouponPayHelper {

    private CouponPayHelper() {
    }

    /** The line's coupon part carries the method's code; the coupon pick opens over the pay screen. */
    public static void showCouponPay(PayFragment payView, Integer payMethodCode) {
        if (payView.couponPayLl != null) {
            payView.couponPayLl.setTag(payMethodCode);
        }
        BaseCouponSelectFragment picker = BaseCouponSelectFragment.newInstance(1, payView.cardTradeNo);
        picker.setCouponSelectListener(payView.couponSelectListener);
        ((BaseActivity) payView.requireActivity()).addFragment(picker);
    }

    /**
     * The pay screen takes the coupons the sale now uses; unless keepPayLines, the pay lines are
     * worked out again at the refresh (as after a wipe).
     */
    public static void updateCouponPay(PayFragment payView, boolean keepPayLines) {
        SellingData data = payView.checkoutData;
        payView.coupons = data == null || data.promotionCoupons == null || data.promotionCoupons.isEmpty()
                ? null : new ArrayList<>(data.promotionCoupons);
        if (!keepPayLines) {
            payView.isCashRounding = true;
        }
        payView.updateCouponUI();
        payView.refreshPaymentState();
    }
}
