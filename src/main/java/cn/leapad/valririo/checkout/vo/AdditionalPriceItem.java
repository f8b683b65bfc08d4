package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdditionalPriceItem implements Serializable {
    private String key;
    /** How many of the addition the whole line carries, and the price of one. */
    private BigDecimal quantity;
    private BigDecimal price = BigDecimal.ZERO;

    public AdditionalPriceItem() {
    }

    public AdditionalPriceItem(String key, BigDecimal quantity, BigDecimal price) {
        this.key = key;
        this.quantity = quantity;
        this.price = price;
    }

    public String getKey() {
        return key;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

}
