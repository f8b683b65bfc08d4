/*
 * One product line of the print content: name, barcode, specification, unit, prices, count,
 * amounts, tax, discount and combo details, all read through getters. There are no setters, so
 * values come from an outside fill such as deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class H5PrintProductItem implements Serializable {
    private String comboInfo;
    private String barcode;
    private String specification;
    private BigDecimal price;
    /**
     * num is an int, so it cannot hold a fractional quantity, and an absent value reads as 0.
     */
    private int num;
    private BigDecimal totalAmount;
    private BigDecimal dstPrice;
    private BigDecimal discount;
    private String colorSizes;
    private String guider;
    private String productUnit;
    private BigDecimal taxFee;
    /**
     * priceWithoutTax is a string while price and taxFee are BigDecimal, and no arithmetic links
     * them here.
     */
    private String priceWithoutTax;
    private BigDecimal originalItemAmount;
    private String productName;
    private String attributeName;
    /**
     * comboUid is a public string field with no getter, so it is read and written directly.
     */
    public String comboUid;

    public String getComboInfo() {
        return comboInfo;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getSpecification() {
        return specification;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getDstPrice() {
        return dstPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getColorSizes() {
        return colorSizes;
    }

    public String getGuider() {
        return guider;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public BigDecimal getOriginalItemAmount() {
        return originalItemAmount;
    }

    public String getProductName() {
        return productName;
    }

    public String getAttributeName() {
        return attributeName;
    }

}
