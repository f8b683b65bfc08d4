package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountModel implements Serializable {
    private Object promotionRuleConfiguration;
    private String modelKey;
    private DiscountModelType discountModelType;

    public Object getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }

    public String getModelKey() {
        return modelKey;
    }

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

}
