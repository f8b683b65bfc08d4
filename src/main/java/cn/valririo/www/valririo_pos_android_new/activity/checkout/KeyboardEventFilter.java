package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;

/**
 * Drops a pay key ("OK") pressed again too soon on the checkout keyboard, so one checkout is not
 * started twice; a customer event resets the guard (its key "CheckoutKeyboardFragment").
 */
public class KeyboardEventFilter {

    static final String GUARD_KEY = "CheckoutKeyboardFragment";

    private KeyboardEventFilter() {
    }

    /** True when the event is dropped. */
    public static boolean intercept(Fragment payView, InputEvent event) {
        return "OK".equals(event.getData()) && ClickUtil.isFastClick(GUARD_KEY);
    }
}
