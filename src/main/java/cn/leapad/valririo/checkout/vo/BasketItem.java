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
    private PropertyBag propertyBag;
    private DiscountCompositeGroup appliedCustomerPassProductGroup;
    private String matchKey;
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    private String name;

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

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    public String getName() {
        return name;
    }

    public void addDiscountComposite(DiscountComposite discountComposite) {
        discountComposites.add(discountComposite);
    }

    public List<DiscountComposite> groupDiscountComposites() {
        return discountComposites;
    }

}
