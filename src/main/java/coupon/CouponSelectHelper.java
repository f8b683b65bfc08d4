/*
 * Opens the current sale's coupon picker over the activity, built for the given type and card
 * trade number, and wires in the listener that takes the choice.
 */
package coupon;

import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** Opens the coupon picker of the current sale over the activity. */
public class CouponSelectHelper {

    private CouponSelectHelper() {
    }

    public static void showCouponSelectDialog(BaseActivity activity, int type,
                                              BaseCouponSelectFragment.CouponSelectListener listener, String cardTradeNo) {
        BaseCouponSelectFragment fragment = BaseCouponSelectFragment.newInstance(type, cardTradeNo);
        // The listener is attached before the fragment is added, so it is already in place once
        // the picker can report a choice.
        fragment.setCouponSelectListener(listener);
        activity.addFragment(fragment);
    }
}
