/*
 * Popup listener for the hang pay-success message. Confirming calls the activity's openHangGet
 * only when AppConfig.runMode is 0 or 1, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.app.AppConfig;

class HangPayListener implements TipPopup.ActionListener {
    final HangEventTask task;

    HangPayListener(HangEventTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        // NOP
    }

    @Override
    public void onConfirm() {
        if (AppConfig.runMode == 0 || AppConfig.runMode == 1) {
            task.activity.openHangGet();
        }
    }
}
