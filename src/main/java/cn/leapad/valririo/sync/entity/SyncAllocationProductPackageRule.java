/*
 * Holds one product's packing quantity, keyed by that product's uid, as a serializable value with
 * a getter and setter for each field.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncAllocationProductPackageRule implements Serializable {
    /**
     * BigDecimal keeps the quantity exact, and it stays null until set.
     */
    private BigDecimal packingQuantity;
    private long productUid;

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

}
