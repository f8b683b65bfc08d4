/*
 * Read-only pair of a product's buy price and out price, tied to its product uid; it has no
 * setters.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ProductFlowOutPrice {
    private BigDecimal buyPrice;
    private BigDecimal outPrice;
    private long productUid;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getOutPrice() {
        return outPrice;
    }

    public long getProductUid() {
        return productUid;
    }
}
