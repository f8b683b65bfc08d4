package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.config.RamStatic;
import app.discount.SellingData;
import coupon.CouponDataHolder;
import coupon.ThirdPartyCouponHolder;

/**
 * What a checkout leaves on the current sale: the pay methods and payments picked, the prepared
 * (third-party) coupons, the coupons taken by code and the third-party pay result. A changed customer or a finished checkout
 * clears it, so the next checkout starts from the sale alone.
 */
public class CheckoutCache {

    private CheckoutCache() {
    }

    /** Forgets the picked pay methods, prepared coupons and third-party results of the current sale. */
    public static void clear() {
        ThirdPartyCouponHolder.preparedCoupons.clear();
        CouponDataHolder.coupons.clear();
        ThirdPartyCouponHolder.couponDiscounts.clear();
        if (RamStatic.currentSale == null) {
            return;
        }
        SellingData data = RamStatic.currentSale.sellingData;
        data.selectedPayments = null;
        data.selectedPayMethod = null;
        data.prepareCoupons = null;
        data.thirdPayResult = null;
        data.thirdCoupon = null;
        data.thirdCouponResult = null;
        data.thirdCouponCode = null;
    }

    /** After a checkout: clears as {@link #clear()} does and drops the payments the sale kept. */
    public static void reset() {
        clear();
        if (RamStatic.currentSale != null) {
            RamStatic.currentSale.ticketPayments = null;
        }
    }
}
