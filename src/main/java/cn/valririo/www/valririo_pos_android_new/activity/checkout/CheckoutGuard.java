package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.discount.SellingManager;

/**
 * Keeps a checkout from going on while the sale's discounts are still being recalculated
 * (SellingManager.delayRecalculating): the checkout is taken over and goes on, on the main
 * thread, once the recalculation has ended, unless the screen has closed by then.
 */
public class CheckoutGuard {
    private static final long CHECK_MS = 50L;

    private CheckoutGuard() {
    }

    /** True when the checkout was taken over: then next runs once the recalculation has ended. */
    public static boolean intercept(Activity activity, Runnable next) {
        if (!SellingManager.delayRecalculating) {
            return false;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (SellingManager.delayRecalculating) {
                    handler.postDelayed(this, CHECK_MS);
                } else {
                    next.run();
                }
            }
        }, CHECK_MS);
        return true;
    }
}
