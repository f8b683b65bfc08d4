/*
 * Read-only stock record: a row id, the product uid it belongs to and the stock as a BigDecimal,
 * so fractional quantities fit.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ProductStock {
    private long id;
    private long productUid;
    private BigDecimal stock;

    public long getId() {
        return id;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }
}
