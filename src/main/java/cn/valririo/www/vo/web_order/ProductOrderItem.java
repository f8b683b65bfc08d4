/*
 * A serializable web-order line holding its discount details and discount types as text and its
 * total and product total as BigDecimal, read through getters only.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderItem implements Serializable {
    private String discountDetails;
    private String discountTypes;
    /**
     * BigDecimal keeps the amounts exact in decimal; a field that was never filled reads null.
     */
    private BigDecimal totalAmount;
    private BigDecimal productTotalAmount;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

}
