/*
 * Describes one product line in a delivery-check box, linked to its box by deliveryUid and to an
 * allocation plan by allocationPlanUid. Besides plain accessors, showQtyAndUnit formats the
 * checked quantity followed by the unit name as one display string.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product line in a delivery-check box.
 */
public class StockFlowCheckDeliveryItem implements Serializable {
    private long uid;
    /**
     * Uid of the owning StockFlowCheckDelivery box.
     */
    private long deliveryUid;
    private long productUid;
    private String productName;
    private long productUnitUid;
    private String productUnitName;
    private BigDecimal checkQuantity;
    private String imagePath;
    private long allocationPlanUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getDeliveryUid() {
        return deliveryUid;
    }

    public void setDeliveryUid(long deliveryUid) {
        this.deliveryUid = deliveryUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getCheckQuantity() {
        return checkQuantity;
    }

    public void setCheckQuantity(BigDecimal checkQuantity) {
        this.checkQuantity = checkQuantity;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getAllocationPlanUid() {
        return allocationPlanUid;
    }

    public void setAllocationPlanUid(long allocationPlanUid) {
        this.allocationPlanUid = allocationPlanUid;
    }

    public String showQtyAndUnit() {
        // A null or zero quantity shows as "0". Otherwise trailing zeros are stripped, and
        // toPlainString avoids exponent notation: 2.500 gives "2.5", and 100.00 gives "100" rather
        // than "1E+2".
        String qty = checkQuantity == null ? "0" : checkQuantity.signum() == 0 ? "0" : checkQuantity.stripTrailingZeros().toPlainString();
        // A null unit name adds nothing. So 2.5 with unit "kg" gives "2.5kg", and 2.5 without a
        // unit gives "2.5".
        return qty + (productUnitName == null ? "" : productUnitName);
    }
}
