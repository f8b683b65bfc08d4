/*
 * Carries a product uid and its stock as a BigDecimal; both fields are write-only here, with
 * setters but no getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkReEstimateProductWithStockDto implements Serializable {
    private long productUid;
    private BigDecimal productStock;

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductStock(BigDecimal productStock) {
        this.productStock = productStock;
    }

}
