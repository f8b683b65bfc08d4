package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.discount.SellingData;

/**
 * The pay screen's state around the customer's own pay: whether the customer's balance falls short
 * of the sale (the balance line then takes the balance), the swipe of the customer's stored-value
 * card (request 8668, WaitSwingCardActivity), and the sale given back on leaving the screen
 * without its fixed amount and outside coupon.
 */
public class PayStateHelper {

    private PayStateHelper() {
    }

    /** True when the sale's customer has less money than the sale comes to (and may not go below zero). */
    public static boolean refreshState(Fragment payView) {
        SellingData data = RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData;
        if (data == null || data.sdkCustomer == null || PaymentCache.allowsNegativeBalance()) {
            return false;
        }
        BigDecimal money = data.sdkCustomer.getMoney() == null ? BigDecimal.ZERO : data.sdkCustomer.getMoney();
        BigDecimal amount = data.amount == null ? BigDecimal.ZERO : data.amount;
        return money.compareTo(amount) < 0;
    }

    /**
     * The customer's stored-value card (method 19) pays the sale: the card swipe page waits for
     * the card for the amount due; the card's payment comes back under request 8668.
     */
    public static void startPayCode(Fragment payView) {
        SellingData data = RamStatic.currentSale.sellingData;
        cn.valririo.www.mo.PayScanRequest request = new cn.valririo.www.mo.PayScanRequest();
        request.setAmount(data.amount);
        payView.startActivityForResult(new Intent(payView.requireContext(), WaitSwingCardActivity.class).putExtra("PayScanRequest", request), 8668);
    }

    /** Leaving the pay screen: the amount fixed at checkout and an outside coupon come off the sale. */
    public static void restore(Fragment payView) {
        if (RamStatic.currentSale == null) {
            return;
        }
        SellingData data = RamStatic.currentSale.sellingData;
        data.customAmount = null;
        data.thirdCoupon = null;
        data.thirdCouponResult = null;
        RamStatic.currentSale.recalculate();
    }
}
