/*
 * Holds a user id and a uid as a serializable pair with plain accessors. Both are primitive longs,
 * so unset values read as 0.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockflowRemarksOption implements Serializable {
    private long userId;
    private long uid;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
