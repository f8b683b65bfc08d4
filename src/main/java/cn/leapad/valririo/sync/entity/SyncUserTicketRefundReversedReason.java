/*
 * Holds one reason text offered for refunding or reversing a ticket, with an enable flag, a uid
 * and a user id. It is a serializable record with plain accessors.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserTicketRefundReversedReason implements Serializable {
    private String content;
    /**
     * The enable flag is a bare int, so any value other than the one callers test for passes
     * through unchanged.
     */
    private int enable;
    private long uid;
    private int userId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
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
