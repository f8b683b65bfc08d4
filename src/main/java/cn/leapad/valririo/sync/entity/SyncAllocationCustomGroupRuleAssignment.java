package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncAllocationCustomGroupRuleAssignment implements Serializable {
    private long ruleUid;
    private long cashierUid;

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

}
