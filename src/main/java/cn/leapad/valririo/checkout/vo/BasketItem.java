package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class BasketItem implements Serializable {
    private long productUid;
    private long batchUid;
    private DiscountCompositeGroup masterDiscountCompositeGroup;
    private BigDecimal quantity;
    private PropertyBag propertyBag;
    private DiscountCompositeGroup appliedCustomerPassProductGroup;
    private String matchKey;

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

    public String getMatchKey() {
        return matchKey;
    }

}
