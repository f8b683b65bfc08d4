/*
 * One line of an estimate: a product uid, a taking stock quantity and the unit uid given with that
 * quantity; only setters exist, and the quantity stays null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkEstimateProductItem implements Serializable {
    private BigDecimal takingStock;
    private long productUid;
    private long takingStockUnitUid;

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setTakingStockUnitUid(long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

}
