/*
 * Sums one product category's sales as a quantity and a total amount, both BigDecimal and null
 * unless filled from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductSaleSummary implements Serializable {
    private long productCategoryUid;
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public long getProductCategoryUid() {
        return productCategoryUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

}
