/*
 * Holds a coupon preparation result: the coupon code, its use amount, book amount, discount
 * amount, the amount it can still pay, and per-item discount details.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.math.BigDecimal;
import java.util.List;

public class PrepareCouponResponse {
    /**
     * Has a getter but no setter or initial value, so it is null unless something other than these
     * accessors fills it.
     */
    private List<ThirdPartyCouponDiscountInfoV2> discountInfo;
    private String couponCode;
    /**
     * Every amount has no default, unlike the zero defaults in
     * ThirdPartyConsumeResponseInfo.ConsumeInfo, so code that sums these amounts must handle null.
     */
    private BigDecimal couponUseAmount;
    private BigDecimal bookAmount;
    private BigDecimal discountAmount;
    /** What the coupon may still pay. */
    private BigDecimal couponCanUseAmount;

    public List<ThirdPartyCouponDiscountInfoV2> getDiscountInfo() {
        return discountInfo;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public BigDecimal getCouponUseAmount() {
        return couponUseAmount;
    }

    public void setCouponUseAmount(BigDecimal couponUseAmount) {
        this.couponUseAmount = couponUseAmount;
    }

    public BigDecimal getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(BigDecimal bookAmount) {
        this.bookAmount = bookAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getCouponCanUseAmount() {
        return couponCanUseAmount;
    }

    /**
     * Stored as given; no check ties it to couponUseAmount or bookAmount.
     */
    public void setCouponCanUseAmount(BigDecimal couponCanUseAmount) {
        this.couponCanUseAmount = couponCanUseAmount;
    }
}
