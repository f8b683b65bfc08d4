package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncTravelToCustomerRule implements Serializable {
    private String ticketInviteInfo;
    private int pointTransferRule;
    private String pointTransferRuleParam;
    private String createDatetime;
    private String enabled;
    private long id;
    private String sysUpdatedDatetime;
    private long userId;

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

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSysUpdatedDatetime() {
        return sysUpdatedDatetime;
    }

    public void setSysUpdatedDatetime(String sysUpdatedDatetime) {
        this.sysUpdatedDatetime = sysUpdatedDatetime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
