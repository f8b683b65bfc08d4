/*
 * Mutable holder pairing one category with its sold quantity and total amount, set and read
 * through plain getters and setters that check nothing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CategorySaleSummary implements Serializable {
    private SdkCategory sdkCategory;
    /**
     * Quantity is a BigDecimal, so fractional quantities fit; it stays null until setQuantity is
     * called.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

}
