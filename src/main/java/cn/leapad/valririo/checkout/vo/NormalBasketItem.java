package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NormalBasketItem extends BasketItem implements Serializable {
    private List<AdditionalPriceItem> additionalPriceItems;
    private ArrayList<DiscountType> discountTypes;
    private BigDecimal discount;
    private BigDecimal sellMoneyAfterDiscount;
    private String mergeBatchUids;
    private BigDecimal manualDiscount;
    private BigDecimal sellMoneyAfterDiscountWithTax;
    private int disableMergeAndSplit;
    private boolean scaleWeighing;
    private BigDecimal sellPriceAfterDiscount;

    public List<AdditionalPriceItem> getAdditionalPriceItems() {
        return additionalPriceItems;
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

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public BigDecimal getSellPriceAfterDiscount() {
        return sellPriceAfterDiscount;
    }

}
