package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPromotionCoupon implements Serializable {
    private long promotionCouponUid;
    private String promotionCoupon;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public String getPromotionCoupon() {
        return promotionCoupon;
    }

}
