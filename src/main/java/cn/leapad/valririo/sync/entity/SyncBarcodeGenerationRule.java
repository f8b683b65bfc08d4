/*
 * Carries one barcode generation rule: its uid, owning user id, enable flag, increment and two
 * timestamps kept as strings, with a getter and setter for each.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncBarcodeGenerationRule implements Serializable {
    /**
     * Timestamps are plain strings, so nothing here parses or checks their format; readers and
     * writers must agree on it.
     */
    private String createDateTime;
    /**
     * A short, so it reads 0 until set.
     */
    private short enable;
    private int increment;
    private String sysUpdateTime;
    private long uid;
    private int userId;

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
