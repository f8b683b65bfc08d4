package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The split bill came back paid (its payments are on the submitted ticket): the pay screen is
 * done as a locked checkout is — its caches cleared, the sale ended, and the screen closed with
 * RESULT_OK.
 */
public final class FragmentUtil {

    private FragmentUtil() {
    }

    public static void restore(BaseFragment payView) {
        JsonUtil.clear();
        CheckoutCache.reset();
        PaymentCache.clearCache(payView);
        SaleEvent saleEvent = new SaleEvent();
        saleEvent.setType(5);
        BusProvider.getInstance().post(saleEvent);
        payView.finishWithResult(Activity.RESULT_OK, null);
    }
}
