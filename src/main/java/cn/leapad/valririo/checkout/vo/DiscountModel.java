/*
 * Describes one source of discount by its DiscountModelType, fixed at construction, and owns a
 * PromotionComboGroup created along with it. That configuration has no setter, so
 * getPromotionRuleConfiguration never returns null and callers fill it in place.
 */
package cn.leapad.valririo.checkout.vo;

import cn.leapad.valririo.checkout.domain.PromotionComboGroup;
import java.io.Serializable;

public class DiscountModel implements Serializable {
    private PromotionComboGroup promotionRuleConfiguration = new PromotionComboGroup();
    private String modelKey;
    private DiscountModelType discountModelType;

    public DiscountModel(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public PromotionComboGroup getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }

    public String getModelKey() {
        return modelKey;
    }

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

}
