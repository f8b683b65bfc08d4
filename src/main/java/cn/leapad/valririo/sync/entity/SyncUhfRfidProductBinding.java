/*
 * Binds one UHF RFID card, identified by its EPC text, to a product uid and a user, along with a
 * card status code. It is a serializable record with plain accessors.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUhfRfidProductBinding implements Serializable {
    private long productUid;
    private int rfidCardStatus;
    /**
     * The EPC is kept exactly as set, with no case folding or length check. Lookups must therefore
     * match its stored form.
     */
    private String rfidCardEpc;
    private long userId;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getRfidCardStatus() {
        return rfidCardStatus;
    }

    public void setRfidCardStatus(int rfidCardStatus) {
        this.rfidCardStatus = rfidCardStatus;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
