/*
 * Describes one component of a case product: which case product it belongs to, which product and
 * unit it contains and in what quantity, plus a dining mode and an ingredient type. It is a
 * mutable bean, and every getter and setter is a plain field access with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItem implements Serializable {
    /**
     * uid is separate from caseProductUid and caseItemProductUid; setting one never changes the
     * others.
     */
    private long uid;
    private long caseProductUid;
    private long caseItemProductUid;
    /**
     * BigDecimal, so it is null until set; nothing here converts between the two unit uids.
     */
    private BigDecimal caseItemProductQuantity;
    private long caseItemProductUnitUid;
    private long caseProductUnitUid;
    /**
     * diningMode and ingredientType are raw ints with no range checks, and they read 0 when never
     * set.
     */
    private int diningMode;
    private int ingredientType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public int getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }

    public int getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(int ingredientType) {
        this.ingredientType = ingredientType;
    }

}
