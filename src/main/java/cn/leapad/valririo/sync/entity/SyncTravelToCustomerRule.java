/*
 * Holds one rule for travel-to-customer handling: invite information for tickets, a point transfer
 * rule code with its parameter text, an enabled flag and time stamps. It is a serializable record
 * with plain getters and setters and no logic.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncTravelToCustomerRule implements Serializable {
    /**
     * The invite information and the rule parameter are opaque strings. Nothing here parses them,
     * so their format is settled by whoever writes and reads them.
     */
    private String ticketInviteInfo;
    /**
     * The rule is a bare int code, and its parameter travels separately in pointTransferRuleParam.
     * Changing one without the other can leave them out of step.
     */
    private int pointTransferRule;
    private String pointTransferRuleParam;
    /**
     * The time stamps use the fully qualified java.sql.Timestamp and are stored by reference, like
     * any mutable object set here.
     */
    private java.sql.Timestamp createDatetime;
    private int enabled;
    /**
     * The id is a primitive long, and the user id a primitive int, so unset values read as 0.
     */
    private long id;
    private java.sql.Timestamp sysUpdatedDatetime;
    private int userId;

    public String getTicketInviteInfo() {
        return ticketInviteInfo;
    }

    public void setTicketInviteInfo(String ticketInviteInfo) {
        this.ticketInviteInfo = ticketInviteInfo;
    }

    public int getPointTransferRule() {
        return pointTransferRule;
    }

    public void setPointTransferRule(int pointTransferRule) {
        this.pointTransferRule = pointTransferRule;
    }

    public String getPointTransferRuleParam() {
        return pointTransferRuleParam;
    }

    public void setPointTransferRuleParam(String pointTransferRuleParam) {
        this.pointTransferRuleParam = pointTransferRuleParam;
    }

    public java.sql.Timestamp getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(java.sql.Timestamp createDatetime) {
        this.createDatetime = createDatetime;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public java.sql.Timestamp getSysUpdatedDatetime() {
        return sysUpdatedDatetime;
    }

    public void setSysUpdatedDatetime(java.sql.Timestamp sysUpdatedDatetime) {
        this.sysUpdatedDatetime = sysUpdatedDatetime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
