package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductPrice implements Serializable {
    private BigDecimal lastBuyPrice;

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

}
