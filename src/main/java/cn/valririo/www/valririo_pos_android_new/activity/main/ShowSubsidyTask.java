/*
 * Final step of the subsidy fetch started by ProductListCallback. On the UI thread, it hides
 * loading, stores the statistics on the activity and continues with checkCustomerBalancePay for
 * the same customer.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;

class ShowSubsidyTask implements Runnable {
    final CustomerAttachedInfo.SubsidyAmountStatitis statistics;
    final SubsidyForCustomerCallback callback;

    ShowSubsidyTask(SubsidyForCustomerCallback subsidyCallback, CustomerAttachedInfo.SubsidyAmountStatitis statitis) {
        this.callback = subsidyCallback;
        this.statistics = statitis;
    }

    @Override
    public void run() {
        callback.listCallback.activity.hideLoading();
        // Stored before the check, even when null, so the activity field already holds these
        // statistics when checkCustomerBalancePay runs.
        callback.listCallback.activity.subsidyStatistics = statistics;
        callback.listCallback.activity.checkCustomerBalancePay(callback.customer);
    }
}
