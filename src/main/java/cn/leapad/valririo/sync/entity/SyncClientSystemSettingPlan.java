/*
 * Pairs a setting plan's uid with its name; both are set once in the constructor and read through
 * getters, with no setters.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncClientSystemSettingPlan implements Serializable {
    private String planName;
    private long uid;

    public SyncClientSystemSettingPlan(long uid, String planName) {
        this.uid = uid;
        this.planName = planName;
    }

    public String getPlanName() {
        return planName;
    }

    public long getUid() {
        return uid;
    }

}
