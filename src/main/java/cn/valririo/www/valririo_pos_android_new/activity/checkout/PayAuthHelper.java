package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;

/** Whether a cashier's authorization (the auth dialog) is still open over the pay screen. */
public class PayAuthHelper {

    private PayAuthHelper() {
    }

    public static boolean isAuthPending(Fragment payView) {
        if (!payView.isAdded()) {
            return false;
        }
        for (Fragment fragment : payView.getParentFragmentManager().getFragments()) {
            if (fragment instanceof AuthDialogFragment && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }
}
