package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockTakingItem implements Serializable {
    private BigDecimal newStock;
    private String remark;
    private long productUid;

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

}
