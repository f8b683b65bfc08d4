/*
 * Holds what a scale-barcode lookup yields: a code, a barcode, a type string, and the amount,
 * price and quantity as BigDecimal values. Every field has a setter, and each one stores the value
 * as given with no checks.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ScaleBarcodeSearchResult {
    private String code;
    /**
     * Amount, price and quantity are independent fields; nothing here ties the amount to price
     * times quantity, so each one reads back exactly as it was set.
     */
    private BigDecimal scaleBarcodeAmount;
    private BigDecimal scaleBarcodePrice;
    private BigDecimal scaleBarcodeQty;
    private String scaleBarcodeType;
    private String barcode;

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

    public void setCode(String code) {
        this.code = code;
    }

    public void setScaleBarcodeAmount(BigDecimal scaleBarcodeAmount) {
        this.scaleBarcodeAmount = scaleBarcodeAmount;
    }

    public void setScaleBarcodePrice(BigDecimal scaleBarcodePrice) {
        this.scaleBarcodePrice = scaleBarcodePrice;
    }

    public void setScaleBarcodeQty(BigDecimal scaleBarcodeQty) {
        this.scaleBarcodeQty = scaleBarcodeQty;
    }

    public void setScaleBarcodeType(String scaleBarcodeType) {
        this.scaleBarcodeType = scaleBarcodeType;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
