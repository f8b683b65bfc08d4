package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ScaleBarcodeSearchResult {
    private String code;
    private BigDecimal scaleBarcodeAmount;
    private BigDecimal scaleBarcodePrice;
    private BigDecimal scaleBarcodeQty;
    private String scaleBarcodeType;

    public String getCode() {
        return code;
    }

    public BigDecimal getScaleBarcodeAmount() {
        return scaleBarcodeAmount;
    }

    public BigDecimal getScaleBarcodePrice() {
        return scaleBarcodePrice;
    }

    public BigDecimal getScaleBarcodeQty() {
        return scaleBarcodeQty;
    }

    public String getScaleBarcodeType() {
        return scaleBarcodeType;
    }
}
