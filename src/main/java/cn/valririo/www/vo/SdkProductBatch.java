package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {
    private SyncProductBatch productBatch;
    private BigDecimal qty;
    private BigDecimal originalQty;

    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal originalQty) {
        this.productBatch = productBatch;
        this.originalQty = originalQty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getOriginalQty() {
        return originalQty;
    }

}
