/*
 * One product line of sale data: the product's uid, name, barcode, category name, attribute text,
 * quantity and amount, plus a list of attribute tags with their own quantity and amount. Every
 * field has a plain getter and setter, and nothing in the class derives one value from another, so
 * each field holds only what a caller last set. The BigDecimal fields and the tag list are null
 * until set.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SdkSaleProduct {
    private BigDecimal amount;
    private String attr;
    private String barcode;
    private String categoryName;
    private String productName;
    private long productUid;
    private BigDecimal qty;
    /**
     * Declared as ArrayList; setTags stores the caller's list itself, so later changes to that
     * list show through getTags.
     */
    private ArrayList<SdkProductAttribute> tags;
    private BigDecimal tagsAmount;
    private BigDecimal tagsQty;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public ArrayList<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(ArrayList<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public BigDecimal getTagsAmount() {
        return tagsAmount;
    }

    public void setTagsAmount(BigDecimal tagsAmount) {
        this.tagsAmount = tagsAmount;
    }

    public BigDecimal getTagsQty() {
        return tagsQty;
    }

    public void setTagsQty(BigDecimal tagsQty) {
        this.tagsQty = tagsQty;
    }
}
