package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The dialogs the pay screen shows over a payment: the payment-failed notice (at most one at a
 * time; it goes when the pay data changes) and whether a pay dialog is up.
 */
public class PayDialogs {

    private static WarningDialogFragment failDialog;
    private static volatile boolean showing;

    private PayDialogs() {
    }

    public static void setShowing(boolean value) {
        showing = value;
    }

    /** Tells the cashier the payment failed. */
    public static void showPayFailDialog(Fragment payView) {
        if (failDialog != null && failDialog.isAdded()) {
            failDialog.dismissAllowingStateLoss();
        }
        failDialog = WarningDialogFragment.newInstance(R.string.pay_fail);
        failDialog.setSingleButton(true);
        failDialog.show(payView);
        showing = true;
    }

    /** The pay data changed: a payment-failed notice still up no longer applies. */
    public static void refresh(Fragment payView) {
        if (showing && failDialog != null && failDialog.isAdded()) {
            failDialog.dismissAllowingStateLoss();
        }
        failDialog = null;
        showing = false;
    }

    /** The cashier answered the online-pay cancel warning (whatever the answer): no pay dialog is up any more. */
    public static void afterCancelDialog(Fragment payView) {
        showing = false;
    }
}
