/*
 * Records one attribute chosen on an added ticket line: the product attribute uid, its group, name
 * and value, and how much of it was taken. The uid, group, name, value and selected count can be
 * set, but only the attribute uid and quantity can be read back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkTicketAddItemAttribute implements Serializable {
    private long productAttributeUid;
    private BigDecimal quantity;
    /**
     * Int count kept separately from the BigDecimal quantity above; nothing keeps the two in
     * agreement.
     */
    private int selectedQty;
    private long uid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

}
