/*
 * Holds a String value together with three ids (ruleUid, its own uid and an int ruleUserId)
 * through plain accessors with no checks.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductStockPositionRuleValueRange implements Serializable {
    /**
     * value is a single String; any range it describes is not parsed or bounded here.
     */
    private String value;
    private long ruleUid;
    private int ruleUserId;
    private long uid;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
