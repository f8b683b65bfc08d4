/*
 * Links one product to one supplier for a user: the current and last buy price, a source type
 * code, a default flag and two time strings. The single constructor sets all nine fields. Supplier
 * and both prices have getters only, so they stay fixed after construction. User, product, source
 * type, default flag and times can be changed through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductSupplierRange implements Serializable {
    private long supplierUid;
    private BigDecimal buyPrice;
    private BigDecimal lastBuyPrice;
    private int userId;
    private long productUid;
    private int sourceType;
    /**
     * Int flag, not boolean; nothing here limits it to 0 or 1.
     */
    private int isDefault;
    private String dateTime;
    private String sysUpdateTime;

    /**
     * Takes lastBuyPrice before buyPrice, the reverse of the field order; both are BigDecimal, so
     * swapped arguments still compile.
     */
    public SdkProductSupplierRange(int userId, long productUid, long supplierUid, int sourceType, BigDecimal lastBuyPrice, BigDecimal buyPrice, int isDefault, String dateTime, String sysUpdateTime) {
        this.userId = userId;
        this.productUid = productUid;
        this.supplierUid = supplierUid;
        this.sourceType = sourceType;
        this.lastBuyPrice = lastBuyPrice;
        this.buyPrice = buyPrice;
        this.isDefault = isDefault;
        this.dateTime = dateTime;
        this.sysUpdateTime = sysUpdateTime;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

}
