package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The batch a reported loss is taken from: the batch, the unit of the quantity and the quantity. */
public class DiscardInventoryProductBatch implements Serializable {
    private long productBatchUid;
    private long productUnitUid;
    private BigDecimal quantity;

    public DiscardInventoryProductBatch(long productBatchUid, long productUnitUid, BigDecimal quantity) {
        this.productBatchUid = productBatchUid;
        this.productUnitUid = productUnitUid;
        this.quantity = quantity;
    }
}
