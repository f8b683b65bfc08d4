package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import app.discount.SellingData;

/**
 * The customer's coupons on the pay screen are off for a coupon order: a sale that pays a coupon
 * order (its order or its code came with the sale) has its amount fixed, so no coupon is offered
 * and the checkout is not worked out again.
 */
public class CustomerCoupon {

    private CustomerCoupon() {
    }

    public static boolean isDisabled(Fragment payView) {
        if (RamStatic.currentSale == null) {
            return false;
        }
        SellingData data = RamStatic.currentSale.sellingData;
        return data != null && (data.couponOrder != null || data.couponOrderCode != null);
    }
}
