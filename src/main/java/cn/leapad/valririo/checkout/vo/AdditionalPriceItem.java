package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdditionalPriceItem implements Serializable {
    private String key;
    private BigDecimal quantity;

    public String getKey() {
        return key;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

}
