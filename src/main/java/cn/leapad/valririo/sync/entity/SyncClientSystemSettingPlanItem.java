package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * One option of a setting plan: the option's value as the cloud's JSON
 * (ClientSystemSettingOptionValueJson).
 */
public class SyncClientSystemSettingPlanItem implements Serializable {
    private long uid;
    private long planUid;
    private String optionValueJson;

    public SyncClientSystemSettingPlanItem(long uid, long planUid, String optionValueJson) {
        this.uid = uid;
        this.planUid = planUid;
        this.optionValueJson = optionValueJson;
    }

    public String getOptionValueJson() {
        return optionValueJson;
    }
}
