/*
 * Extends the customer coupon type with a promotion coupon, its uid and a custom code. The nested
 * Builder takes the code and the coupon. Its create method copies the coupon's uid into
 * promotionCouponUid, so the coupon and its uid start out matching.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.CustomerCoupon;

import java.io.Serializable;

/** A promotion coupon the customer holds: one kind of the customer's coupons. */
public class CustomerPromotionCoupon extends CustomerCoupon implements Serializable {
    private long promotionCouponUid;
    private SdkPromotionCoupon promotionCoupon;
    private String customCode;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    /**
     * A later call to this setter or to setPromotionCoupon can make the two disagree, because only
     * create sets both together.
     */
    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public static class Builder {
        private String customCode;
        private SdkPromotionCoupon promotionCoupon;

        /**
         * Both arguments are stored as given, and nothing is checked until create runs.
         */
        public Builder(String customCode, SdkPromotionCoupon promotionCoupon) {
            this.customCode = customCode;
            this.promotionCoupon = promotionCoupon;
        }

        public CustomerPromotionCoupon create() {
            CustomerPromotionCoupon customerCoupon = new CustomerPromotionCoupon();
            customerCoupon.setCustomCode(customCode);
            customerCoupon.setPromotionCoupon(promotionCoupon);
            // This calls getUid on promotionCoupon, so a null coupon passed to the Builder throws
            // a NullPointerException here.
            customerCoupon.setPromotionCouponUid(promotionCoupon.getUid());
            return customerCoupon;
        }

    }
}
