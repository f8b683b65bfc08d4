/*
 * Holds one category record with plain getters and setters for all eight fields and no validation.
 * userId is a long here. The two Date fields are stored as passed, so the object shares them with
 * the caller rather than owning copies.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

public class SyncPromotionComboCategory implements Serializable {
    private Date createdDatetime;
    /**
     * displayOrder is an unchecked int; this class does not prevent duplicate or negative orders
     * across records.
     */
    private int displayOrder;
    private int enable;
    /**
     * enable and hideFromClient are separate ints, and setting one has no effect on the other.
     */
    private int hideFromClient;
    private String name;
    private long uid;
    private Date updatedDatetime;
    private long userId;

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(int hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
