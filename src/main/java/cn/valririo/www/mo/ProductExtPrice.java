package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ProductExtPrice {
    private BigDecimal totalOriginalTaxPrice;

    public void setTotalOriginalTaxPrice(BigDecimal totalOriginalTaxPrice) {
        this.totalOriginalTaxPrice = totalOriginalTaxPrice;
    }
}
