package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class PromotionComboGroup implements Serializable {
    private PromotionRule promotionRule;
    private long uid;
    private String comboName;
    private PassProduct customerPassProduct;

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    public long getUid() {
        return uid;
    }

    public String getComboName() {
        return comboName;
    }

    public PassProduct getCustomerPassProduct() {
        return customerPassProduct;
    }

}
