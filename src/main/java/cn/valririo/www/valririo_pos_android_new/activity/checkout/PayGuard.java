package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** Keeps the pay screen from starting over while a payment it began is still waiting (PaymentCache). */
public class PayGuard {

    private PayGuard() {
    }

    /** True while a payment waits; with warn, the cashier is told so. */
    public static boolean checkPending(Fragment payView, boolean warn) {
        if (!PaymentCache.isPending()) {
            return false;
        }
        if (warn && payView.getContext() != null) {
            Toast.makeText(payView.getContext(), R.string.k_pf_payment_pending, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
