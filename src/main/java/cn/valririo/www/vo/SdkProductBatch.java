package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {
    private SyncProductBatch productBatch;
    private BigDecimal qty;
    private BigDecimal originalQty;

    /** A batch with the quantity taken from it. */
    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /** The first quantity set (as a ticket line's batch quantity) is kept as the original one. */
    public void setQty(BigDecimal qty) {
        if (originalQty == null) {
            originalQty = qty;
        }
        this.qty = qty;
    }

    public BigDecimal getOriginalQty() {
        return originalQty;
    }

}
