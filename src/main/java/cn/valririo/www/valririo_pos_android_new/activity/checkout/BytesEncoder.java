package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import app.discount.SellingManager;

/**
 * What the kind of the current sale allows on the pay screen: an exchange (the sale takes items
 * back) is paid by its own lines, with no customer check, surcharge, prepay or point exchange; a
 * sale from an appointment or a hung receipt keeps the amount it was saved with; an appointment
 * or a locked sale takes no discount.
 */
public class BytesEncoder {

    private BytesEncoder() {
    }

    private static SellingManager sale() {
        return RamStatic.currentSale;
    }

    /** The current sale is an exchange: it takes items back. */
    public static boolean isEnabled(Fragment payView) {
        return sale() != null && sale().sellingData.returnQty.signum() > 0;
    }

    public static boolean isEnabledFor(Fragment payView) {
        return isEnabled(payView);
    }

    /** The pay screen is laid out narrow (under 600dp wide). */
    public static boolean isCompact(Fragment payView) {
        return payView.getResources().getConfiguration().screenWidthDp < 600;
    }

    /** An appointment's prepay line is shown, except on an exchange. */
    public static boolean canShowPrepay(Fragment payView) {
        return !isEnabled(payView);
    }

    /** The sale keeps the amount it was saved with: it comes from an appointment or a hung receipt. */
    public static boolean useDataAmount(Fragment payView) {
        return sale() != null && (sale().hasAppointment || sale().isHangReceipt);
    }

    /** The customer's shopping cards are not loaded for the sale yet. */
    public static boolean needLoadShoppingCards(Fragment payView) {
        return sale() != null && sale().sellingData.shoppingCards == null;
    }

    /** No discount may be set: an appointment, a sale whose type is locked or one with discounts off. */
    public static boolean isDiscountLocked(Fragment payView) {
        return sale() == null || sale().hasAppointment || sale().sellingData.typeLocked || !sale().discountEnabled;
    }

    public static boolean isAppointmentPay(Fragment payView) {
        return sale() != null && sale().hasAppointment;
    }

    /** A recharge counts toward the sale when the sale has a customer. */
    public static boolean canApplyRecharge(Fragment payView) {
        return sale() != null && sale().sellingData.sdkCustomer != null;
    }

    /** After a recharge the customer (balance) is loaded again. */
    public static void applyRecharge(Fragment payView) {
        RamStatic.customerReload = true;
    }

    /** A pay line changed the sale's discounts: the sale is recalculated. */
    public static void refresh(Fragment payView) {
        if (sale() != null) {
            sale().recalculate();
        }
    }

    public static void update(Fragment payView) {
        refresh(payView);
    }
}
