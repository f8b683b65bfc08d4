package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUhfRfidProductBinding implements Serializable {
    private long productUid;
    private int rfidCardStatus;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getRfidCardStatus() {
        return rfidCardStatus;
    }

}
