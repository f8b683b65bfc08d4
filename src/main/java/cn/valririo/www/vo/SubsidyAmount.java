/*
 * Records a subsidy applied to a ticket: the ticket, the subsidy rule and its user id, the amount,
 * the rule type and a time, each with a getter and setter and no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubsidyAmount implements Serializable {
    private long ticketUid;
    private long subsidyRuleUid;
    /**
     * Stored as long, while SdkUser and SdkVipUser keep user ids as int.
     */
    private long subsidyRuleUserId;
    private BigDecimal subsidyAmount;
    /**
     * Rule type is a plain int; no set of allowed values is enforced here.
     */
    private int subsidyRuleType;
    /**
     * The time is kept as an unparsed string.
     */
    private String subsidyDateTime;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getSubsidyRuleUid() {
        return subsidyRuleUid;
    }

    public void setSubsidyRuleUid(long subsidyRuleUid) {
        this.subsidyRuleUid = subsidyRuleUid;
    }

    public long getSubsidyRuleUserId() {
        return subsidyRuleUserId;
    }

    public void setSubsidyRuleUserId(long subsidyRuleUserId) {
        this.subsidyRuleUserId = subsidyRuleUserId;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public int getSubsidyRuleType() {
        return subsidyRuleType;
    }

    public void setSubsidyRuleType(int subsidyRuleType) {
        this.subsidyRuleType = subsidyRuleType;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }

}
