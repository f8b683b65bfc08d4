package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.math.BigDecimal;
import java.util.Iterator;

import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.ShoppingCardCost;

/**
 * The customer's shopping cards (the stored-value cards of pay method 19) on the pay screen: the
 * card costs the checkout splits a card payment over hold while the customer has cards, and the
 * screen's shopping card amount is what they pay. Takes PayFragment's own state, so it comes in
 * with PayFragment.
 */
public class ShoppingCardHelper {

    private ShoppingCardHelper() {
    }

    /** The customer's cards came in (or the customer changed): the card costs and their amount follow, the pay lines redraw. */
    public static void refreshView(PayFragment payView) {
        if (payView.checkoutData == null || CollectionUtil.isEmpty(payView.checkoutData.shoppingCards)) {
            payView.cardCosts.clear();
            if (payView.checkoutData != null) {
                payView.checkoutData.shoppingCardItems.clear();
            }
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (Iterator<ShoppingCardCost> it = payView.cardCosts.iterator(); it.hasNext(); ) {
            ShoppingCardCost cost = it.next();
            if (cost.getAmount() == null || cost.getAmount().signum() == 0) {
                it.remove();
            } else {
                amount = amount.add(cost.getAmount());
            }
        }
        payView.shoppingCardAmount = amount;
        payView.updatePayUI("s2");
    }

    /** The customer's cards are on the sale: the stored-value card method (19) is picked to pay with, as the cashier's tap on it does. */
    public static void showShoppingCards(PayFragment payView) {
        for (int i = 0; i < payView.customerPayMethods.size(); i++) {
            Integer code = payView.customerPayMethods.get(i).getCode();
            if (code != null && code == 19) {
                payView.selectPayMethodAt(i);
                break;
            }
        }
        refreshView(payView);
    }
}
