package cn.valririo.www.mo.couponPaySwitch.V2;

import java.util.List;

public class PrepareCouponResponse {
    private List<ThirdPartyCouponDiscountInfoV2> discountInfo;

    public List<ThirdPartyCouponDiscountInfoV2> getDiscountInfo() {
        return discountInfo;
    }
}
