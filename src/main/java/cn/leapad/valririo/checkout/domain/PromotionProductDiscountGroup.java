package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The products a discount promotion covers and the price each sells at under it. */
public class PromotionProductDiscountGroup implements Serializable {
    private final List<Long> productUids = new ArrayList<>();
    private BigDecimal promotionPrice;

    public List<Long> getProductUids() {
        return productUids;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }
}
