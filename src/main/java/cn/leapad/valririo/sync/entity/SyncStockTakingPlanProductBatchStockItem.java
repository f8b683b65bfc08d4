/*
 * Holds one product batch of a stock-taking plan: the stock before counting and the counted stock,
 * as BigDecimal. The class has getters only and offers no way to fill its fields, and every field
 * is a boxed type that reads null when absent.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncStockTakingPlanProductBatchStockItem implements Serializable {
    private Long takingStockUnitUid;
    private String productBatchNo;
    private BigDecimal oldStock;
    private BigDecimal takingStock;
    private Integer adjustType;

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

}
