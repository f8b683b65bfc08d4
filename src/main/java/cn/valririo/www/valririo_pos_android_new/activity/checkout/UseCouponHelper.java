package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import coupon.CouponSelectHelper;

/**
 * The pay screen's "use coupons" button: the customer's coupons are picked for the sale, and the
 * sale's change (a type-2 sale event) goes out so the screen takes the new amount.
 */
public class UseCouponHelper {

    private UseCouponHelper() {
    }

    public static void useCoupon(Fragment payView) {
        CouponSelectHelper.showCouponSelectDialog((BaseActivity) payView.requireActivity(), 1, () -> {
            SaleEvent event = new SaleEvent();
            event.setType(2);
            BusProvider.getInstance().post(event);
        }, null);
    }
}
