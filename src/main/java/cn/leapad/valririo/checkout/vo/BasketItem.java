/*
 * Models one line of a sale basket and computes its money: the original unit price times quantity
 * gives the original money, and getTotalMoney subtracts the money of each DiscountComposite
 * attached to the line that passes the type filters. getTotalMoney reaches getTotalOriginalMoney
 * through dynamic dispatch, so NormalBasketItem's additions flow into the discounted total.
 * DiscountCompositeGroup reads each item's totals when it sums a group.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BasketItem implements Serializable {
    private long productUid;
    private long batchUid;
    private DiscountCompositeGroup masterDiscountCompositeGroup;
    private BigDecimal quantity;
    private PropertyBag propertyBag = new PropertyBag();
    /** The unit price of the goods alone, before any discount. */
    private BigDecimal originalPrice = BigDecimal.ZERO;
    private DiscountCompositeGroup appliedCustomerPassProductGroup;
    private String matchKey;
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    private String name;

    public BasketItem() {
    }

    public BasketItem(long productUid, long batchUid, String name, BigDecimal quantity, BigDecimal originalPrice) {
        this.productUid = productUid;
        this.batchUid = batchUid;
        this.name = name;
        this.quantity = quantity;
        this.originalPrice = originalPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public DiscountCompositeGroup getMasterDiscountCompositeGroup() {
        return masterDiscountCompositeGroup;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public DiscountCompositeGroup getAppliedCustomerPassProductGroup() {
        return appliedCustomerPassProductGroup;
    }

    public void setAppliedCustomerPassProductGroup(DiscountCompositeGroup appliedCustomerPassProductGroup) {
        this.appliedCustomerPassProductGroup = appliedCustomerPassProductGroup;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends to whichever list is current, including one handed in through setDiscountComposites.
     */
    public void addDiscountComposite(DiscountComposite discountComposite) {
        discountComposites.add(discountComposite);
    }

    /**
     * Returns the same live list as getDiscountComposites, so changes made through it change the
     * totals.
     */
    public List<DiscountComposite> groupDiscountComposites() {
        return discountComposites;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    /**
     * The original unit price of the item: the goods alone when subjectType is Goods, else the
     * goods with what the item adds to it. discountModel and discountType narrow the total to one
     * promotion or kind of discount; null takes all.
     */
    public BigDecimal getTotalOriginalPrice(DiscountModel discountModel, DiscountType discountType, SubjectType subjectType) {
        // Returns originalPrice for every combination of arguments; none of the three filters is
        // read here, and NormalBasketItem adds the additions on top.
        return originalPrice;
    }

    /** The original unit price times the quantity. */
    public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountType discountType, SubjectType subjectType) {
        // quantity must be non-null, because the no-arg constructor leaves it null and multiply
        // would throw. For example, price 10 times quantity 3 gives 30.
        return getTotalOriginalPrice(discountModel, discountType, subjectType).multiply(quantity);
    }

    /** The original money less the money of every discount applied to the item. */
    public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountType discountType, SubjectType subjectType) {
        BigDecimal money = getTotalOriginalMoney(discountModel, discountType, subjectType);
        // A composite with null discountMoney is skipped. A null discountType or subjectType
        // filter accepts every composite, and a composite with a null subjectType counts under any
        // subject. discountModel only reaches getTotalOriginalMoney. For example, original money
        // 30 with composites of 5 (type A) and 3 (type B) gives 22 for a null type and 25 for A.
        for (DiscountComposite composite : discountComposites) {
            if (composite.getDiscountMoney() != null
                    && (discountType == null || discountType == composite.getDiscountType())
                    && (subjectType == null || composite.getSubjectType() == null || subjectType == composite.getSubjectType())) {
                money = money.subtract(composite.getDiscountMoney());
            }
        }
        return money;
    }

}
