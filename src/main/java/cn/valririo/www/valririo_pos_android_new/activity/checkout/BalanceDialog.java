package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** Tells the cashier the amount the customer gets back: an appointment's prepay is more than the sale comes to. */
public class BalanceDialog {

    private BalanceDialog() {
    }

    public static void show(Fragment payView, BigDecimal balance) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(
                payView.getString(R.string.k_pf_balance_to_return, NumberUtil2.format(balance)));
        dialog.setSingleButton(true);
        dialog.show(payView);
    }
}
