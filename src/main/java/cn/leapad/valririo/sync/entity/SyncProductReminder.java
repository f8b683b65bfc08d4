/*
 * Holds a reminder record with a cycle length, ids and two pairs of notice and content Strings,
 * all through plain accessors. id is a boxed Long with a getter but no setter, so it stays null
 * unless filled by deserialization or reflection. uid and userId are primitive longs that default
 * to zero.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductReminder implements Serializable {
    /**
     * cycleDays is an unchecked int; zero or negative values are accepted as they are.
     */
    private int cycleDays;
    private Long id;
    private long uid;
    private long userId;
    private String smsNotice;
    private String wxNotice;
    private String smsContent;
    private String wxContent;

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public Long getId() {
        return id;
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

    public String getSmsNotice() {
        return smsNotice;
    }

    public void setSmsNotice(String smsNotice) {
        this.smsNotice = smsNotice;
    }

    public String getWxNotice() {
        return wxNotice;
    }

    public void setWxNotice(String wxNotice) {
        this.wxNotice = wxNotice;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

}
