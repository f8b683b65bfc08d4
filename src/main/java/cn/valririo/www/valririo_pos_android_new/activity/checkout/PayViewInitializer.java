package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import cn.valririo.www.util.NumberUtil2;

/**
 * The pay screen's amounts as the sale opens (initData): the original amount and the amount to
 * pay, and the single pay line showing its amount part (a coupon part comes with a coupon
 * method). Takes PayFragment's own state, so it comes in with PayFragment.
 */
public class PayViewInitializer {

    private PayViewInitializer() {
    }

    public static void init(PayFragment payView) {
        if (payView.original_amount_tv != null && payView.originalAmount != null) {
            payView.original_amount_tv.setText(NumberUtil2.formatAmount(payView.originalAmount));
        }
        if (payView.afterAmountTv != null) {
            payView.afterAmountTv.setText(NumberUtil2.format(payView.discountAmount));
        }
        if (payView.singlePayLl != null) {
            PayLineViews.showAmountLine(payView, payView.singlePayLl);
        }
    }
}
