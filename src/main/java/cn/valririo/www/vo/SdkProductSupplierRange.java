package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductSupplierRange implements Serializable {
    private long supplierUid;
    private BigDecimal buyPrice;
    private BigDecimal lastBuyPrice;

    public long getSupplierUid() {
        return supplierUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

}
