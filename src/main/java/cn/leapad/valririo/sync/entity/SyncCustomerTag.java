/*
 * Holds a customer tag's uid, user id and name, set once through the constructor and read through
 * getters.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerTag implements Serializable {
    private int userId;
    private long uid;
    private String name;

    /**
     * Arguments come as uid, userId, name, which is not field order.
     */
    public SyncCustomerTag(long uid, int userId, String name) {
        this.uid = uid;
        this.userId = userId;
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

}
