package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkEstimateProductItem implements Serializable {
    private BigDecimal takingStock;

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

}
