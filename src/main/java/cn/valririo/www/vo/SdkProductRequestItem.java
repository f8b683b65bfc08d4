package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductRequestItem implements Serializable {
    private BigDecimal quantity;
    private String productUnitName;
    private String productName;
    private BigDecimal productBuyPrice;
    private long productUid;
    private BigDecimal productUnitPrice;
    private long productUnitUid;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

}
