/*
 * Bundles the PromotionRule a combo runs under with the customer's synced pass product.
 * DiscountModel creates one of these eagerly and never replaces it, so a promotion's rule and pass
 * product are attached through the setters of that same instance rather than by swapping the
 * object.
 */
package cn.leapad.valririo.checkout.domain;

import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import java.io.Serializable;

public class PromotionComboGroup implements Serializable {
    private PromotionRule promotionRule;
    private long uid;
    private String comboName;
    /** The member's pass product (the customer pass product) the group applies. */
    private SyncCustomerPassProduct customerPassProduct;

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

    public SyncCustomerPassProduct getCustomerPassProduct() {
        return customerPassProduct;
    }

    public void setCustomerPassProduct(SyncCustomerPassProduct customerPassProduct) {
        this.customerPassProduct = customerPassProduct;
    }

}
