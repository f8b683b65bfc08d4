/*
 * Subsidy callback that hands the loaded statistics and its online-pay flag to ApplySubsidyTask.
 * It posts the task to contentLayout, so the task runs on the UI thread whichever thread delivered
 * the result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import app.config2.CustomerApi;

class StatisticsCallback implements CustomerApi.SubsidyCallback {
    final boolean enabled;
    final MainActivity activity;

    StatisticsCallback(MainActivity mainAct, boolean enableOnline) {
        this.activity = mainAct;
        this.enabled = enableOnline;
    }

    @Override
    public void onSubsidyLoaded(CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis) {
        activity.contentLayout.post(new ApplySubsidyTask(this, subsidyAmountStatitis));
    }
}
