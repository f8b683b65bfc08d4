/*
 * Puts the amount of the currently picked prepaid cards into the pay screen's amount view. A zero
 * amount leaves the view blank.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import prepaid.PrepaidCardPayHelper;

/** The pay screen's prepaid card row shows what the cards picked last pay (empty when none). */
public class PrepaidCardHelper {

    private PrepaidCardHelper() {
    }

    public static void refreshView(Fragment payView) {
        View root = payView.getView();
        TextView amountTv = root == null ? null : root.findViewById(R.id.prepaid_card_amount_tv);
        // Returns quietly when the fragment has no view yet or its layout lacks the row, so
        // callers may call this at any time.
        if (amountTv == null) {
            return;
        }
        BigDecimal amount = PrepaidCardPayHelper.pickedAmount();
        amountTv.setText(amount.signum() == 0 ? "" : NumberUtil2.format(amount));
    }
}
