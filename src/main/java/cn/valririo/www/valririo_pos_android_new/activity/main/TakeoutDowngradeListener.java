/*
 * Popup listener for the takeout downgrade notice. Confirming opens the takeout order by its order
 * number through showTakeOutOrder, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

class TakeoutDowngradeListener implements TipPopup.ActionListener {
    final TakeoutDowngradeTask task;

    TakeoutDowngradeListener(TakeoutDowngradeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        // NOP
    }

    @Override
    public void onConfirm() {
        task.activity.showTakeOutOrder(task.items.getOrderNo());
    }

}
