package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import coupon.CouponSelectHelper;

/**
 * The pay screen's "use coupons" button: the customer's coupons are picked for the sale; the pick
 * posts the sale's change (a type-2 sale event), so the screen takes the new amount.
 */
public class UseCouponHelper {

    private UseCouponHelper() {
    }

    public static void useCoupon(Fragment payView) {
        CouponSelectHelper.showCouponSelectDialog((BaseActivity) payView.requireActivity(), 1, null, null);
    }
}
