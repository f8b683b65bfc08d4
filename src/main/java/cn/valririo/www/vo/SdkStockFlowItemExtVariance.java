/*
 * Describes one product's stock variance line: barcode, buy and sell price, category, name, uid,
 * remarks and the updated stock. Name, uid and updated stock have getters only and no constructor
 * sets them, so in this class they keep their defaults. The other five fields have both a getter
 * and a setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockFlowItemExtVariance implements Serializable {
    private String barcode;
    private BigDecimal buyPrice;
    private long categoryUid;
    private String productName;
    private long productUid;
    private String remarks;
    private BigDecimal sellPrice;
    /**
     * BigDecimal holds a stock such as 2.5 exactly; nothing here assigns it.
     */
    private BigDecimal updateStock;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

}
