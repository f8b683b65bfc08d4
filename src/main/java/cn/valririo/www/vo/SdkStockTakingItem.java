/*
 * One counted product in a stock taking: the new stock amount, a remark, the product uid, the
 * taking-stock unit uid and the unit's name. All five fields are write-only here, with setters and
 * no getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockTakingItem implements Serializable {
    private BigDecimal newStock;
    private String remark;
    private long productUid;
    private long takingStockUnitUid;
    private String productUnitName;

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setTakingStockUnitUid(long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

}
