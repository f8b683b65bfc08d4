package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPassProductItem implements Serializable {
    private String createdDatetime;
    private long passProductUid;
    private long productUid;
    private int times;
    private long uid;
    private String updatedDatetime;
    private long userId;

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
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

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
