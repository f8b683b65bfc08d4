/*
 * Write-only request about a case product: the least stock the case item needs, an operate type
 * string, the case item's product uid and an unpack uid. All four are set through setters, and
 * none has a getter.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkCaseProductRequest {
    private BigDecimal atLeastNeedCaseItemProductStock;
    private String operateType;
    private long caseItemProductUid;
    private long unPackUid;

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }
}
