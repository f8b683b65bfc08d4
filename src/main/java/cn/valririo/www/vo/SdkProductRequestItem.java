/*
 * Describes one requested product line. Product uid, quantity, supplier, name, two attributes and
 * buy and sell prices come from the constructor. Unit name, unit price and unit uid are added
 * later through setters and default to null or 0. Getters exist for name, buy price, uid, quantity
 * and the unit fields, but not for supplier, attributes or sell price.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductRequestItem implements Serializable {
    /**
     * BigDecimal keeps fractional quantities such as 0.5 exact.
     */
    private BigDecimal quantity;
    private String productUnitName;
    private String productName;
    private BigDecimal productBuyPrice;
    private long productUid;
    /**
     * Separate from the buy and sell prices; null unless its setter runs.
     */
    private BigDecimal productUnitPrice;
    /**
     * Stays 0 until setProductUnitUid runs, since the constructor does not set it.
     */
    private long productUnitUid;
    private long supplierUid;
    private String attribute1;
    private String attribute2;
    private BigDecimal productSellPrice;

    /** One product of a product request: how much, from which supplier (0: none), and its prices. */
    public SdkProductRequestItem(long productUid, BigDecimal quantity, long supplierUid, String productName,
                                 String attribute1, String attribute2, BigDecimal productBuyPrice, BigDecimal productSellPrice) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.supplierUid = supplierUid;
        this.productName = productName;
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.productBuyPrice = productBuyPrice;
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

}
