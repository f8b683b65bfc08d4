/*
 * Stores a product uid and a String card id through plain accessors, with no checks on either
 * value.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** An RFID card (by its id) bound to a product. */
public class SyncRfidProductBinding implements Serializable {
    private long productUid;
    /**
     * Null until set; an empty or repeated id is stored as given.
     */
    private String rfidCardId;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardId() {
        return rfidCardId;
    }

    public void setRfidCardId(String rfidCardId) {
        this.rfidCardId = rfidCardId;
    }
}
