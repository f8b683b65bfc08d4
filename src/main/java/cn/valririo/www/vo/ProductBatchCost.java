/*
 * Gives one product batch's number, uid and cost; only the cost has a setter, so it alone can be
 * changed after the object is filled.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBatchCost implements Serializable {
    private String batchNo;
    private BigDecimal cost;
    private long batchUid;

    public String getBatchNo() {
        return batchNo;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public long getBatchUid() {
        return batchUid;
    }

}
