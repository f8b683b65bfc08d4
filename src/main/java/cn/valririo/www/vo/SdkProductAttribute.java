/*
 * Holds one product attribute or tag as chosen for an item: its value and original value, group,
 * name, sort value, quantities, package uid, fixed-price flag and a list of product mappings. Most
 * fields are plain getters and setters. enjoyDiscount combines the fixedPrice flag with an
 * app-wide setting to decide whether the tag's price takes a discount. deepCopy returns whatever
 * clone() produces, cast to this type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import app.kitchen.AppSettings;

public class SdkProductAttribute extends ItemAttribute implements Serializable, Cloneable {
    private String attributeValue;
    private BigDecimal quantity;
    private int selectedQty;
    private int allQty;
    private String originalAttributeValue;
    private int productQty;
    private long packageUid;
    /**
     * Only the value 1 marks a fixed price in enjoyDiscount; null or any other number counts as
     * not fixed.
     */
    private Integer fixedPrice;
    private String attributeGroup;
    private String attributeName;
    private BigDecimal sortValue;
    private List<SdkProductAttributeMapping> sdkProductAttributeMappings;

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public int getAllQty() {
        return allQty;
    }

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    public void setProductQty(int productQty) {
        this.productQty = productQty;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public Integer getFixedPrice() {
        return fixedPrice;
    }

    /** Whether the tag's price takes the sale's discount: a fixed-price tag does not while the fixedPriceFreeDiscount setting is on. */
    public boolean enjoyDiscount() {
        // The null check comes first, so fixedPrice is only unboxed when it is not null and never
        // throws here. For example, fixedPrice 1 with the setting on gives false, fixedPrice 1
        // with the setting off gives true, and fixedPrice null or 0 gives true whatever the
        // setting.
        return fixedPrice == null || fixedPrice != 1 || !AppSettings.isFixedPriceFreeDiscount();
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public BigDecimal getSortValue() {
        return sortValue;
    }

    public void setSortValue(BigDecimal sortValue) {
        this.sortValue = sortValue;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this attribute.
     */
    public List<SdkProductAttributeMapping> getSdkProductAttributeMappings() {
        return sdkProductAttributeMappings;
    }

    @Override
    public SdkProductAttribute deepCopy() {
        try {
            // The result is exactly what clone() gives; nothing here copies the mapping list or
            // other fields one by one.
            return (SdkProductAttribute) clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception so callers of deepCopy need not handle it.
            throw new IllegalStateException(e);
        }
    }

}
