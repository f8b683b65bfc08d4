package cn.leapad.valririo.checkout.discount;

import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscountResult implements Serializable {
    private List<BasketItem> discountBasketItems;
    private String rounding;
    private List<DiscountCompositeGroup> discountCompositeGroups;
    private List<DiscountCompositeGroup> totalFinalOffset;
    private String discountContext;
    private BigDecimal totalAmountWithoutPassDiscount;
    private String discountDetails;
    private String it;

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public String getRounding() {
        return rounding;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }

    public List<DiscountCompositeGroup> getTotalFinalOffset() {
        return totalFinalOffset;
    }

    public String getDiscountContext() {
        return discountContext;
    }

    public BigDecimal getTotalAmountWithoutPassDiscount() {
        return totalAmountWithoutPassDiscount;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public String getIt() {
        return it;
    }

}
