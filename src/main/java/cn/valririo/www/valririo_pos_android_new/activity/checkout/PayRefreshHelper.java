package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.payment.PayItem;

/**
 * The pay screen's refresh after the sale was worked out again: the pay rows take the new amount
 * due, the summary rows (total label, wipe-zero text, surcharge) are redrawn, and the submit flag
 * is dropped once the shopping card costs were cleared. Takes PayFragment's own state, so it comes
 * in with PayFragment.
 */
public class PayRefreshHelper {

    private PayRefreshHelper() {
    }

    /**
     * Without combined pay the single pay row takes the whole amount due; with combined pay the
     * second row takes what the first leaves.
     */
    public static void syncPayItems(PayFragment payView) {
        if (payView.payItems.isEmpty()) {
            return;
        }
        PayItem first = payView.payItems.get(0);
        if (payView.payItems.size() == 1 || payView.combinePayCb == null || !payView.combinePayCb.isChecked()) {
            first.setAmount(payView.discountAmount);
        } else {
            PayItem second = payView.payItems.get(1);
            second.setAmount(payView.discountAmount.subtract(first.getAmount()));
        }
    }

    /** The summary rows follow the amounts; nothing once the screen's views are gone. */
    public static void refreshSummaryItems(PayFragment payView) {
        if (!payView.isAdded() || payView.getView() == null) {
            return;
        }
        payView.updateTotalAmountView();
        payView.updateWipeZeroText();
        payView.refreshSurchargeView();
    }

    /** The pay methods are recorded again at the next submit (buildPayMethods skips them while set). */
    public static void clearSubmitFlag(PayFragment payView) {
        payView.isSubmitting = false;
    }
}
