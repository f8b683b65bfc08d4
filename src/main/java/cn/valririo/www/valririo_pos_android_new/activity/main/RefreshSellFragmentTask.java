/*
 * Runs on the UI thread after NegativeStockSyncCallback has stored a new stock, and passes the
 * product uid and stock to the sell fragment so it can show the new value.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

import java.math.BigDecimal;

class RefreshSellFragmentTask implements Runnable {
    final BigDecimal stock;
    final NegativeStockSyncCallback callback;

    RefreshSellFragmentTask(NegativeStockSyncCallback sourceCallback, BigDecimal latestStock) {
        this.callback = sourceCallback;
        this.stock = latestStock;
    }

    @Override
    public void run() {
        BaseFragment baseFragment = callback.activity.currentFragment;
        // When another fragment is showing, nothing is refreshed.
        if (baseFragment instanceof MainSellFragment) {
            ((MainSellFragment) baseFragment).updateProductStock
                    (callback.productUid, stock);
        }
    }
}
