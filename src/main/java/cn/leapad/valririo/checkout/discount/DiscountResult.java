/*
 * Holds what a discount calculation produced for a sale: basket items with their discount
 * composites, composite groups, rounding, the total before pass discounts, fees, tax, tip and
 * customer points. Most fields are filled through setters and read back as they are. Two getters
 * derive money instead, by walking the basket items' composites: one gives the pay-method
 * surcharge and one the coupon savings. Both only read the items, so they reflect whatever
 * composites the items hold at the time of the call.
 */
package cn.leapad.valririo.checkout.discount;

import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.DiscountModelType;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscountResult implements Serializable {
    private List<BasketItem> discountBasketItems;
    private BigDecimal rounding;
    private List<DiscountCompositeGroup> discountCompositeGroups;
    private List<DiscountCompositeGroup> totalFinalOffset;
    private DiscountContext discountContext;
    private BigDecimal totalAmountWithoutPassDiscount;
    private String discountDetails;
    private BigDecimal taxFee;
    /**
     * serviceFee starts at zero, unlike taxFee and tipFee, which stay null until their setters
     * fill them, so code summing fees must guard those two.
     */
    private BigDecimal serviceFee = BigDecimal.ZERO;
    /** The tax charged on the service fee; none unless the calculation sets one. */
    private BigDecimal serviceTaxFee = BigDecimal.ZERO;
    private BigDecimal tipFee;
    /** Points the customer gets for this sale. */
    private BigDecimal customerRewardPoint;
    /** Points the customer pays with, and the money they are worth. */
    private BigDecimal appliedCustomerPoint;
    private BigDecimal appliedMoneyFromCustomerPoint;

    /**
     * Every field stays null except the two service fees, which start at zero.
     */
    public DiscountResult() {
    }

    /**
     * A new result over the same items, groups and context as the given one.
     */
    public DiscountResult(DiscountResult other) {
        // The lists and context are shared, not copied, so changing the items of one result
        // changes the other. Tax, fees, tip and points are not taken over: serviceFee and
        // serviceTaxFee stay at zero and the rest stay null.
        this.discountBasketItems = other.discountBasketItems;
        this.rounding = other.rounding;
        this.discountCompositeGroups = other.discountCompositeGroups;
        this.totalFinalOffset = other.totalFinalOffset;
        this.discountContext = other.discountContext;
        this.totalAmountWithoutPassDiscount = other.totalAmountWithoutPassDiscount;
        this.discountDetails = other.discountDetails;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }

    public List<DiscountCompositeGroup> getTotalFinalOffset() {
        return totalFinalOffset;
    }

    public void setTotalFinalOffset(List<DiscountCompositeGroup> totalFinalOffset) {
        this.totalFinalOffset = totalFinalOffset;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public void setDiscountContext(DiscountContext discountContext) {
        this.discountContext = discountContext;
    }

    public BigDecimal getTotalAmountWithoutPassDiscount() {
        return totalAmountWithoutPassDiscount;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    /**
     * A fee the sale carries on top of its goods; "surcharge" is what its pay methods add: their
     * payment-discount composites on the basket items, with the sign turned (a surcharge is a
     * negative discount). No other kind is kept here.
     */
    public BigDecimal getTotalAdditionalFee(String kind) {
        BigDecimal fee = BigDecimal.ZERO;
        // Any kind but "surcharge", or a result without items, gives zero.
        if (!"surcharge".equals(kind) || discountBasketItems == null) {
            return fee;
        }
        for (BasketItem item : discountBasketItems) {
            // Items without composites add nothing.
            if (item.getDiscountComposites() == null) {
                continue;
            }
            for (DiscountComposite composite : item.getDiscountComposites()) {
                DiscountCompositeGroup group = composite.getDiscountCompositeGroup();
                // Only composites that have money and whose group carries a PAYMENT_DISCOUNT model
                // count; composites of other groups and those without money are passed over.
                if (group != null && group.getDiscountModel() != null && composite.getDiscountMoney() != null
                        && group.getDiscountModel().getDiscountModelType() == DiscountModelType.PAYMENT_DISCOUNT) {
                    // Subtracting turns discounts into a fee: payment composites of -1.20 and
                    // -0.30 give 0 - (-1.20) - (-0.30) = 1.50, while a positive payment discount
                    // would lower the fee.
                    fee = fee.subtract(composite.getDiscountMoney());
                }
            }
        }
        return fee;
    }

    /** The money the sale's coupons took off: the coupon composites on its basket items. */
    public BigDecimal getUsedCouponDiscountMoney() {
        BigDecimal money = BigDecimal.ZERO;
        // Without basket items the coupon money is zero.
        if (discountBasketItems == null) {
            return money;
        }
        for (BasketItem item : discountBasketItems) {
            if (item.getDiscountComposites() == null) {
                continue;
            }
            for (DiscountComposite composite : item.getDiscountComposites()) {
                // A composite counts as a coupon whenever it names a coupon uid, whatever its
                // group: composites of 5.00 and 3.00 with coupon uids and one of 2.00 without give
                // 8.00.
                if (composite.getPromotionCouponUid() != null && composite.getDiscountMoney() != null) {
                    money = money.add(composite.getDiscountMoney());
                }
            }
        }
        return money;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getServiceTaxFee() {
        return serviceTaxFee;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public BigDecimal getAppliedCustomerPoint() {
        return appliedCustomerPoint;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public void setDiscountBasketItems(List<BasketItem> discountBasketItems) {
        this.discountBasketItems = discountBasketItems;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setDiscountCompositeGroups(List<DiscountCompositeGroup> discountCompositeGroups) {
        this.discountCompositeGroups = discountCompositeGroups;
    }

    public void setTotalAmountWithoutPassDiscount(BigDecimal totalAmountWithoutPassDiscount) {
        this.totalAmountWithoutPassDiscount = totalAmountWithoutPassDiscount;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setTipFee(BigDecimal tipFee) {
        this.tipFee = tipFee;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setAppliedCustomerPoint(BigDecimal appliedCustomerPoint) {
        this.appliedCustomerPoint = appliedCustomerPoint;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

}
