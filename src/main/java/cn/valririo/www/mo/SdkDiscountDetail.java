/*
 * Mutable bean describing one discount entry: a rate and a type string, credential and discount
 * amounts each paired with a total, and ids linking a privilege card item, a discount rule and a
 * promotion rule user. Each of its nine fields has a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkDiscountDetail {
    /**
     * The BigDecimal fields start as null, not zero, so any sum over them has to handle an amount
     * that was never set.
     */
    private BigDecimal discountRate;
    private String discountType;
    private BigDecimal credentialAmount;
    private BigDecimal credentialTotalAmount;
    /**
     * This id and discountRuleUid are boxed Long values, so null can mark them unset. Unboxing a
     * null into a long throws a NullPointerException, so callers must check for null first.
     */
    private Long customerPrivilegeCardItemId;
    private BigDecimal discountAmount;
    private Long discountRuleUid;
    private BigDecimal discountTotalAmount;
    /**
     * promotionRuleUserId is an Integer while the other two ids are Long, so it holds only 32-bit
     * values and can also be null.
     */
    private Integer promotionRuleUserId;

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getCredentialAmount() {
        return credentialAmount;
    }

    public void setCredentialAmount(BigDecimal credentialAmount) {
        this.credentialAmount = credentialAmount;
    }

    public BigDecimal getCredentialTotalAmount() {
        return credentialTotalAmount;
    }

    public void setCredentialTotalAmount(BigDecimal credentialTotalAmount) {
        this.credentialTotalAmount = credentialTotalAmount;
    }

    public Long getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public void setCustomerPrivilegeCardItemId(Long customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public void setDiscountRuleUid(Long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(Integer promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }
}
