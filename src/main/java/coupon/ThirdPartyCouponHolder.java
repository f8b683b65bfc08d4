package coupon;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponDiscountInfoV2;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;

/**
 * The third-party (platform) coupons of the current sale: those prepared for use and the
 * discounts they give. The sale's clearing empties both.
 */
public class ThirdPartyCouponHolder {
    public static final List<UsePrepareCouponV2> preparedCoupons = new ArrayList<>();
    public static final List<ThirdPartyCouponDiscountInfoV2> couponDiscounts = new ArrayList<>();
}
