/*
 * Plain holder the customer display reads for one line, with no logic of its own. Nothing here
 * keeps mainCDProduct and the group fields consistent. Callers decide which of the two halves they
 * fill, and the other half stays null.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;
import java.util.List;

/**
 * A sale line with its sub-lines (a combo) as the customer display shows it; mainCDProduct is set
 * for a plain line, the group fields for a combo.
 */
public class CDGroupProduct {
    private CDProduct mainCDProduct;
    /**
     * The combo's sub-lines; the setter stores the caller's list itself, not a copy.
     */
    private List<CDProduct> cdProducts;
    private String groupName;
    /**
     * BigDecimal keeps the quantity and the money values exact; each stays null until its setter
     * is called.
     */
    private BigDecimal groupQty;
    private BigDecimal groupOriginalPrice;
    /**
     * Stored as given: nothing here computes it from groupQty and groupOriginalPrice.
     */
    private BigDecimal groupSubtotal;

    public CDProduct getMainCDProduct() {
        return mainCDProduct;
    }

    public void setMainCDProduct(CDProduct mainCDProduct) {
        this.mainCDProduct = mainCDProduct;
    }

    public List<CDProduct> getCdProducts() {
        return cdProducts;
    }

    public void setCdProducts(List<CDProduct> cdProducts) {
        this.cdProducts = cdProducts;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }
}
