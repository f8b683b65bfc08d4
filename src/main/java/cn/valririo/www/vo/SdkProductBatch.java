package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {
    private String productBatch;
    private BigDecimal qty;
    private BigDecimal originalQty;

    public String getProductBatch() {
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
