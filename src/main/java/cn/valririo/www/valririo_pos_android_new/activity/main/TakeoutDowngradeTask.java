/*
 * Shows the receive_takeout_order_downgrade popup over the activity's decor view, with
 * TakeoutDowngradeListener handling its buttons. It keeps the order so that confirming can open
 * it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

class TakeoutDowngradeTask implements Runnable {
    final ProductOrderAndItems items;
    final MainActivity activity;

    TakeoutDowngradeTask(MainActivity mainActivity, ProductOrderAndItems productOrderAndItems) {
        activity = mainActivity;
        items = productOrderAndItems;
    }

    @Override
    public void run() {
        // An inactive activity gets no popup, and the order is then not offered for opening.
        if (activity.isActive()) {
            activity.fragmentHolder.show(
                    activity.getWindow().getDecorView(),
                    activity.getString(R.string.receive_takeout_order_downgrade),
                    new TakeoutDowngradeListener(this)
            );
        }
    }
}
