package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The pay screen's state around a recalculation of the sale: a waiting payment blocks it (its
 * amount stays as it was), the sale says whether the payables must be worked out again, and the
 * discount buttons follow whether a discount may be set.
 */
public class PayStatusHelper {

    private PayStatusHelper() {
    }

    /** A payment is waiting: the sale's amount may not change under it. */
    public static boolean isPayBlocked(Fragment payView) {
        return PaymentCache.isPending();
    }

    /** The sale asks for its payables to be worked out again. */
    public static boolean shouldRecalcPayables(Fragment payView) {
        return RamStatic.currentSale != null && RamStatic.currentSale.needsRecalc;
    }

    /** The payables were worked out again after the recalculation. */
    public static void refreshPayStatus(Fragment payView) {
        if (RamStatic.currentSale != null) {
            RamStatic.currentSale.needsRecalc = false;
        }
    }

    /**
     * The discount and free-order buttons show dimmed while no discount may be set (they stay
     * tappable: the screen then says why).
     */
    public static void updateDiscountStatus(Fragment payView) {
        View root = payView.getView();
        if (root == null) {
            return;
        }
        boolean allowed = !BytesEncoder.isDiscountLocked(payView);
        for (int id : new int[]{R.id.discount_tv, R.id.free_order_tv}) {
            View button = root.findViewById(id);
            if (button != null) {
                button.setAlpha(allowed ? 1f : 0.4f);
            }
        }
    }
}
