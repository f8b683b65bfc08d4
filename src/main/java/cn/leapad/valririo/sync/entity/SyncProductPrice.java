/*
 * Links a product uid to a lastBuyPrice through plain accessors; the price is null and the uid
 * zero until set.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductPrice implements Serializable {
    /**
     * Stored as given, without rounding or sign checks.
     */
    private BigDecimal lastBuyPrice;
    private long productUid;

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

}
