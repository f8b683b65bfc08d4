package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class PromotionComboGroup implements Serializable {
    private PromotionRule promotionRule;
    private long uid;
    private String comboName;
    private String customerPassProduct;

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public long getUid() {
        return uid;
    }

    public String getComboName() {
        return comboName;
    }

    public String getCustomerPassProduct() {
        return customerPassProduct;
    }

}
