/*
 * Auth dialog callback that submits a flow-out stock flow through MainActivity.submitStockFlow
 * after authorization. Cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

import app.config.RamStatic;

class FlowOutAuthCallback implements AuthDialogFragment.AuthCallback {
    final String remark;
    final int flowType;
    final MainActivity activity;

    FlowOutAuthCallback(MainActivity mainAct, String remark, int flowType) {
        this.activity = mainAct;
        this.remark = remark;
        this.flowType = flowType;
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        SyncUser user = RamStatic.syncUser;
        // The submitted user is RamStatic.syncUser and the amount is zero. The current sale's
        // order uid and the activity's flowUserId and flowUid are read at authorization time, not
        // when the callback was built, so RamStatic.currentSale must be non-null by then.
        activity.submitStockFlow(
                true,
                user,
                "flow-out",
                remark,
                BigDecimal.ZERO,
                RamStatic.currentSale.orderUid,
                flowType,
                false,
                activity.flowUserId,
                activity.flowUid
        );
    }


    @Override
    public void onCancel() {
        // NOP
    }
}
