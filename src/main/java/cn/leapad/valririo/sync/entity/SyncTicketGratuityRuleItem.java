/*
 * Holds one item of a ticket gratuity rule: a rate, the rule's user id, a uid and system create
 * and update times, with plain accessors.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SyncTicketGratuityRuleItem implements Serializable {
    /**
     * The rate is stored as given. The class sets no scale and checks no range, so 0.1 and 0.10
     * are kept as distinct BigDecimal values.
     */
    private BigDecimal rate;
    private int ruleUserId;
    /**
     * Both Date setters store the caller's object itself, so mutating that Date afterwards also
     * changes this record.
     */
    private Date sysCreateTime;
    private Date sysUpdateTime;
    private long uid;

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Date getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(Date sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
