package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.discount.SellingData;

/**
 * The pay screen's state around the customer's own pay: whether the customer's balance falls short
 * of the sale (the balance line then takes the balance), the scan of the customer's pay code
 * (request 12356, WaitOnlinePayScannerActivity), and the sale given back on leaving the screen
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

    /** The customer shows a pay code: the scan page opens, its code comes back under request 12356. */
    public static void startPayCode(Fragment payView) {
        payView.startActivityForResult(new Intent(payView.requireContext(), WaitOnlinePayScannerActivity.class), 12356);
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
