package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncClientSystemSettingPlan implements Serializable {
    private String planName;
    private long uid;

    public String getPlanName() {
        return planName;
    }

    public long getUid() {
        return uid;
    }

}
