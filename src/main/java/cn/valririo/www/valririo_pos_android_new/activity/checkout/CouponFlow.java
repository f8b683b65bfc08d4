package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/**
 * The coupons a checkout spends are used in the cloud one after another (use_coupon); once the
 * last one is used the checkout no longer carries them and the coupon row shows none left. Takes
 * PayFragment's own state, so it comes in with PayFragment.
 */
public class CouponFlow {

    private CouponFlow() {
    }

    public static void onAllCouponsUsed(PayFragment payView) {
        payView.coupons = null;
        payView.updateCouponUI();
    }
}
