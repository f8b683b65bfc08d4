/*
 * Describes one promotion coupon. Uid, name, custom code and template come from the four-argument
 * constructor. Income settings (custom pay method, type code and value string) are set later
 * through setters. Description and discount amount have getters only, so in this class they stay
 * null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionCoupon implements Serializable {
    private String name;
    private String couponIncomeCustomPaymethod;
    private int couponIncomeType;
    /**
     * Stored as text, not a number; any parsing is left to callers.
     */
    private String couponIncomeValue;
    private long uid;
    private String customCode;
    private String couponTemplate;
    private String description;
    /** The money the coupon takes off the sale it is used on. */
    private BigDecimal discountAmount;

    /**
     * This form leaves uid 0 and every string and amount null.
     */
    public SdkPromotionCoupon() {
    }

    /**
     * Income fields are not set here and keep their defaults: type 0 and null strings.
     */
    public SdkPromotionCoupon(long uid, String name, String customCode, String couponTemplate) {
        this.uid = uid;
        this.name = name;
        this.customCode = customCode;
        this.couponTemplate = couponTemplate;
    }

    public String getName() {
        return name;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public int getCouponIncomeType() {
        return couponIncomeType;
    }

    public void setCouponIncomeType(int couponIncomeType) {
        this.couponIncomeType = couponIncomeType;
    }

    public String getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(String couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public long getUid() {
        return uid;
    }

    public String getCustomCode() {
        return customCode;
    }

    public String getDescription() {
        return description;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

}
