/*
 * One read-only line of a SocketVallaDor: product uid, quantity, selling price, net amount,
 * remark, attribute remarks and a gift flag.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute4Hang;
import java.math.BigDecimal;
import java.util.List;

public class SocketVallaDorItem {
    private List<SdkProductAttribute4Hang> existingRemarks;
    /**
     * Boxed Boolean, so getManualGift can return null; using the result directly in an if
     * condition unboxes it and throws NullPointerException.
     */
    private Boolean manualGift;
    private BigDecimal netAmount;
    private BigDecimal productSellingPrice;
    private long productUid;
    private BigDecimal quantity;
    private String remark;

    public List<SdkProductAttribute4Hang> getExistingRemarks() {
        return existingRemarks;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public BigDecimal getProductSellingPrice() {
        return productSellingPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }
}
