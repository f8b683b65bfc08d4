package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ProductExtPrice {
    private BigDecimal totalOriginalTaxPrice;
    private BigDecimal originalSellPrice;

    public void setTotalOriginalTaxPrice(BigDecimal totalOriginalTaxPrice) {
        this.totalOriginalTaxPrice = totalOriginalTaxPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }
}
