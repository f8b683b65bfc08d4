/*
 * Serializable wrapper for a single BigDecimal batch price, which is null until setBatchPrice is
 * called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatchPrice implements Serializable {
    private BigDecimal batchPrice;

    public BigDecimal getBatchPrice() {
        return batchPrice;
    }

    public void setBatchPrice(BigDecimal batchPrice) {
        this.batchPrice = batchPrice;
    }

}
