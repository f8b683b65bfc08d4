/*
 * Synced allocation custom group rule: its name, uid, owning userId and an enable flag stored as a
 * short. SyncAllocationCustomGroupRuleAssignment refers to a rule through this uid.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncAllocationCustomGroupRule implements Serializable {
    private String name;
    private long uid;
    private long userId;
    private short enable;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

}
