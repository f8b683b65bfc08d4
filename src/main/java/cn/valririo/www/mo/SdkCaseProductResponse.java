/*
 * Read-only answer for one product: its uid, plus its buy price and stock as BigDecimal values,
 * with no setters.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkCaseProductResponse {
    private BigDecimal buyPrice;
    private long productUid;
    private BigDecimal stock;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }
}
