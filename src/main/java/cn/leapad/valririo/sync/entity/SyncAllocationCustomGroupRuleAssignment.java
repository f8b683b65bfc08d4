/*
 * Assignment of a SyncAllocationCustomGroupRule, referring to the rule only through its uid, which
 * reads 0 until set.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncAllocationCustomGroupRuleAssignment implements Serializable {
    private long ruleUid;

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

}
