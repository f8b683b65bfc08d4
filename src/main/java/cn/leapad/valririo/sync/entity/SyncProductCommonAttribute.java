/*
 * Holds eleven attribute values, most of them read-only. Only pluCode and isBarcodeScale have both
 * a getter and a setter, and isNewly has a setter but no getter. The boxed Integer fields can be
 * null, unlike the primitive isNewly, so a missing value stays distinguishable from zero.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductCommonAttribute implements Serializable {
    private BigDecimal atLeastAmount;
    private Integer minutesForSalePrice;
    private Integer atLeastMinutes;
    private Integer enableSN;
    /**
     * minutesForFree is kept as a String, not as a number like the other minute fields, so no
     * numeric parsing or range check happens here.
     */
    private String minutesForFree;
    /**
     * The BigDecimal fields start as null, so callers reading atLeastAmount or limitMinSellPrice
     * must handle null.
     */
    private BigDecimal limitMinSellPrice;
    private String specProductOrder;
    private String pluCode;
    private Integer isBarcodeScale;
    private int isNewly;
    private String stockPosition;

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public Integer getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public Integer getAtLeastMinutes() {
        return atLeastMinutes;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    public String getMinutesForFree() {
        return minutesForFree;
    }

    public BigDecimal getLimitMinSellPrice() {
        return limitMinSellPrice;
    }

    public String getSpecProductOrder() {
        return specProductOrder;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public Integer getIsBarcodeScale() {
        return isBarcodeScale;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }

    public void setIsNewly(int isNewly) {
        this.isNewly = isNewly;
    }

    public String getStockPosition() {
        return stockPosition;
    }

}
