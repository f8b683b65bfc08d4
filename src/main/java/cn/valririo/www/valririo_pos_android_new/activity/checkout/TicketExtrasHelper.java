package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.text.TextUtils;

import app.discount.CashierDelegate;
import cn.valririo.www.mo.TicketExt;

/**
 * The receipt's extras from the pay screen: a sale paid through the WanYou partner (its member
 * found) is marked so, with the wallet and pay code the customer showed; a free order's reason
 * is kept with the receipt. Takes PayFragment's own state, so it comes in with PayFragment.
 */
public class TicketExtrasHelper {

    private TicketExtrasHelper() {
    }

    public static void apply(PayFragment payView, CashierDelegate delegate) {
        if (PaymentCache.getWanYouCustomer() != null) {
            TicketExt ext = delegate.getTicketExt();
            ext.setContainWanYouPay(1);
            ext.setWanYouPayType(PaymentCache.getPayType());
            ext.setWanYouCustCardNo(PaymentCache.getAuthCode());
        }
        if (payView.checkoutData != null && payView.checkoutData.freeOrder && !TextUtils.isEmpty(payView.freeDiscountReason)) {
            delegate.getTicketExt().setReserve1(payView.freeDiscountReason);
        }
    }
}
