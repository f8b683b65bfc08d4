/*
 * Gives a retail view of a case product component: the case product uid, the component product uid
 * and quantity, and a stock value. Each field has a plain getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItemForRetail implements Serializable {
    private long caseItemProductUid;
    private BigDecimal caseItemProductQuantity;
    private long caseProductUid;
    /**
     * Set separately from the quantity; nothing here compares the two or checks either one for
     * null.
     */
    private BigDecimal productStock;

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    /**
     * Both BigDecimal getters return null until the matching setter runs.
     */
    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public BigDecimal getProductStock() {
        return productStock;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public void setProductStock(BigDecimal productStock) {
        this.productStock = productStock;
    }
}
