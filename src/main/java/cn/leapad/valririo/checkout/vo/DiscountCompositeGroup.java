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

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public BigDecimal getTotalFinaOffsetMoney() {
        return totalFinaOffsetMoney;
    }

}
