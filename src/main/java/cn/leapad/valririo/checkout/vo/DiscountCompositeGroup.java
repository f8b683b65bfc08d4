/*
 * Gathers the discount composites one DiscountModel produced and totals the basket items they
 * touch, passing its own model down to each item's money methods.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountCompositeGroup implements Serializable {
    private DiscountModel discountModel;
    private int useCount;
    private int expectedQuantity;
    private List<Object> expectedRuleItems;
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    private BigDecimal totalFinaOffsetMoney;

    public DiscountCompositeGroup(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    public DiscountModel getDiscountModel() {
        return discountModel;
    }

    public int getUseCount() {
        return useCount;
    }

    public int getExpectedQuantity() {
        return expectedQuantity;
    }

    public List<Object> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(List<Object> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public BigDecimal getTotalFinaOffsetMoney() {
        return totalFinaOffsetMoney;
    }

    /**
     * The money of the items in the group: after their discounts when subjectType is null, else
     * their original money of that subject. discountType narrows it to one kind of discount.
     */
    public BigDecimal getTotalMoney(DiscountType discountType, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        // Each item counts once even when several composites point at it. contains relies on
        // equals, which neither basket class overrides, so items match by instance. Composites
        // without an item are skipped.
        List<BasketItem> counted = new ArrayList<>();
        for (DiscountComposite composite : discountComposites) {
            BasketItem item = composite.getBasketItem();
            if (item == null || counted.contains(item)) {
                continue;
            }
            counted.add(item);
            // For example, composites c1 and c2 on item A (money 22) and c3 on item B (money 10)
            // give 32. When a subjectType is given, the original money is used, which in both
            // basket classes ignores discountType. An empty group gives ZERO.
            money = money.add(subjectType == null
                    ? item.getTotalMoney(discountModel, discountType, null)
                    : item.getTotalOriginalMoney(discountModel, discountType, subjectType));
        }
        return money;
    }

}
