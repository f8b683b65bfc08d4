package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The dialogs the pay screen shows over a payment: the payment-failed notice (at most one at a
 * time; it goes when the pay data changes) and whether a pay dialog is up; and a terminal's
 * surcharge put on the sale.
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

    /** The card terminal (Adyen) charged a surcharge: the sale carries it and is worked out again. */
    public static void applySurcharge(Fragment payView, BigDecimal surcharge) {
        if (RamStatic.currentSale == null) {
            return;
        }
        RamStatic.currentSale.sellingData.surcharge = surcharge == null ? BigDecimal.ZERO : surcharge;
        RamStatic.currentSale.recalculate();
    }

    /** The cashier answered the online-pay cancel warning (whatever the answer): no pay dialog is up any more. */
    public static void afterCancelDialog(Fragment payView) {
        showing = false;
    }
}
