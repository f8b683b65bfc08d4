package coupon;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.CustomerPromotionCoupon;

/**
 * The store coupons the current checkout took by their codes (typed or scanned at the pay screen),
 * beside the customer's own coupons and the third-party ones; the receipt records them as used.
 * The checkout's clearing empties them.
 */
public class CouponDataHolder {
    public static final List<CustomerPromotionCoupon> coupons = new ArrayList<>();
}
