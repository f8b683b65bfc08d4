/*
 * Holds one record as plain mutable state. Each private field is read and written only through its
 * matching getter and setter, with no validation and no rules between fields. Defaults are Java's
 * own: zero for the numeric fields and null for the two Date fields. Implementing Serializable
 * lets instances be written out and read back with the standard Java object streams.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

public class SyncPassProductItem implements Serializable {
    private Date createdDatetime;
    private long passProductUid;
    private long productUid;
    private int times;
    private long uid;
    private Date updatedDatetime;
    private int userId;

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    /**
     * The setter keeps the caller's Date object itself rather than a copy, so later changes to
     * that Date also show through getCreatedDatetime; the same holds for updatedDatetime.
     */
    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
