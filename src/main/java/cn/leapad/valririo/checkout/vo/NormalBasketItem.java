package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NormalBasketItem implements Serializable {
    private PropertyBag propertyBag;
    private List<AdditionalPriceItem> additionalPriceItems;
    private BigDecimal quantity;
    private ArrayList<DiscountType> discountTypes;
    private BigDecimal discount;
    private BigDecimal sellMoneyAfterDiscount;
    private String mergeBatchUids;
    private BigDecimal manualDiscount;
    private BigDecimal sellMoneyAfterDiscountWithTax;
    private int disableMergeAndSplit;
    private long batchUid;
    private boolean scaleWeighing;
    private BigDecimal sellPriceAfterDiscount;

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public List<AdditionalPriceItem> getAdditionalPriceItems() {
        return additionalPriceItems;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public ArrayList<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getSellMoneyAfterDiscount() {
        return sellMoneyAfterDiscount;
    }

    public String getMergeBatchUids() {
        return mergeBatchUids;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public BigDecimal getSellMoneyAfterDiscountWithTax() {
        return sellMoneyAfterDiscountWithTax;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public BigDecimal getSellPriceAfterDiscount() {
        return sellPriceAfterDiscount;
    }

}
