/*
 * Applies loaded subsidy statistics to the activity's pending payment on the UI thread, after
 * StatisticsCallback posts them. The first entry's remaining subsidy is set against amountDue. If
 * it covers the whole amount, the sale finishes through onPayOk with a new order uid. Otherwise
 * the rest of the amount goes on to customer balance or online payment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

class ApplySubsidyTask implements Runnable {
    final CustomerAttachedInfo.SubsidyAmountStatitis statistics;
    final StatisticsCallback callback;

    ApplySubsidyTask(StatisticsCallback statisticsCallback, CustomerAttachedInfo.SubsidyAmountStatitis statitis) {
        this.callback = statisticsCallback;
        this.statistics = statitis;
    }

    @Override
    public void run() {
        callback.activity.hideLoading();
        // Stored even when null, in which case the subsidy step is skipped and only the
        // balance-or-online choice below runs.
        callback.activity.subsidyStatistics = statistics;
        if (callback.activity.subsidyStatistics != null) {
            BigDecimal lastSubsidy = callback.activity.subsidyStatistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            // The remaining subsidy covers the whole amount due
            if (callback.activity.amountDue.compareTo(lastSubsidy) <= 0) {
                // Example: due 30 and remaining 50 gives change 30 and due 0. Equal amounts also
                // take this branch.
                callback.activity.changeAmount = callback.activity.amountDue;
                callback.activity.amountDue = BigDecimal.ZERO;
                callback.activity.pendingPayAmount = null;
                callback.activity.dataSyncHelper.orderUid = NumberUtil2.generateUid();
                callback.activity.onPayOk();
                return;
            } else {
                // When the subsidy covers only part of the amount, due 80 and remaining 50 gives
                // change 50 and due 30, and payment then continues below for the 30.
                callback.activity.changeAmount = lastSubsidy;
                callback.activity.amountDue = callback.activity.amountDue.subtract(lastSubsidy);
            }
        }
        if (callback.activity.pendingPayAmount != null) {
            callback.activity.applyCustomerBalance(callback.enabled);
        } else {
            callback.activity.startOnlinePay(callback.enabled);
        }
    }
}
