/*
 * Records one discount applied to one basket item within one DiscountCompositeGroup: its price and
 * money amounts for the discount and the credential, the discount rate, type, mode, calculation
 * type and subject, plus the promotion rule, coupon or privilege card item behind it.
 * BasketItem.getTotalMoney subtracts discountMoney after filtering on discountType and
 * subjectType, and DiscountCompositeGroup reaches the items it totals through getBasketItem.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountComposite implements Serializable {
    private BigDecimal discountPrice;
    /**
     * Left null, this makes BasketItem.getTotalMoney skip the composite; once set, the full amount
     * is subtracted from the line.
     */
    private BigDecimal discountMoney;
    private BigDecimal credentialPrice;
    private BigDecimal credentialMoney;
    private BigDecimal discount;
    /**
     * Compared by identity against the filter in BasketItem.getTotalMoney; a null value here
     * counts only when the filter is also null.
     */
    private DiscountType discountType;
    private Long promotionRuleUid;
    private Long promotionRuleUserId;
    private long customerPrivilegeCardItemId;
    private BasketItem basketItem;
    private CalculateType calculateType;
    private DiscountMode discountMode;
    private BigDecimal quantity;
    /**
     * A null value counts under any subject filter in BasketItem.getTotalMoney; a set value counts
     * only for that subject or for a null filter.
     */
    private SubjectType subjectType;
    private DiscountCompositeGroup discountCompositeGroup;
    private Long promotionCouponUid;

    /**
     * Stores both references but adds the composite to neither list. The caller must add it to the
     * item's discountComposites and to the group's list, since the totals read only those lists.
     */
    public DiscountComposite(DiscountCompositeGroup discountCompositeGroup, BasketItem basketItem) {
        this.discountCompositeGroup = discountCompositeGroup;
        this.basketItem = basketItem;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public BigDecimal getCredentialPrice() {
        return credentialPrice;
    }

    public void setCredentialPrice(BigDecimal credentialPrice) {
        this.credentialPrice = credentialPrice;
    }

    public BigDecimal getCredentialMoney() {
        return credentialMoney;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Long getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public long getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public CalculateType getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(CalculateType calculateType) {
        this.calculateType = calculateType;
    }

    public DiscountMode getDiscountMode() {
        return discountMode;
    }

    public void setDiscountMode(DiscountMode discountMode) {
        this.discountMode = discountMode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public SubjectType getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(SubjectType subjectType) {
        this.subjectType = subjectType;
    }

    public DiscountCompositeGroup getDiscountCompositeGroup() {
        return discountCompositeGroup;
    }

    /**
     * Reassigning changes only this reference; the composite stays in the old group's list and is
     * not added to the new group's list.
     */
    public void setDiscountCompositeGroup(DiscountCompositeGroup discountCompositeGroup) {
        this.discountCompositeGroup = discountCompositeGroup;
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

}
