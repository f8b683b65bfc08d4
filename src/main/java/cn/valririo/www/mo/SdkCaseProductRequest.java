package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkCaseProductRequest {
    private BigDecimal atLeastNeedCaseItemProductStock;
    private String operateType;

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
