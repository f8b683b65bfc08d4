/*
 * Pairs a product uid with a String sn through plain accessors. sn is null until set, and neither
 * setter checks for empty or duplicate values.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductSN implements Serializable {
    private long productUid;
    private String sn;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
