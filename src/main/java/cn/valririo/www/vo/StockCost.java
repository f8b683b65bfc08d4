/*
 * Pairs a product uid with a quantity in product units; both are read through getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockCost implements Serializable {
    private long productUid;
    private BigDecimal productUnitQuantity;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }

}
