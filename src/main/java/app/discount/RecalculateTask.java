package app.discount;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;

/**
 * The cart's discount recalculation started by SellingManager.recalculate (after a short wait,
 * so that quick taps share one run) or recalculateNow. A run that a newer one cancelled drops its
 * result; otherwise the recalculated lines replace the cart and a CaculateEvent tells the screens.
 */
class RecalculateTask extends AsyncTask<Void, Void, List<Product>> {
    static final long DELAY_MS = 300L;
    private final SellingManager sellingManager;
    private final boolean shouldDelay;

    RecalculateTask(SellingManager sellingManager, boolean shouldDelay) {
        this.sellingManager = sellingManager;
        this.shouldDelay = shouldDelay;
    }

    @Override
    protected List<Product> doInBackground(Void... voids) {
        if (shouldDelay) {
            SystemClock.sleep(DELAY_MS);
        }
        if (isCancelled()) {
            return null;
        }
        sellingManager.calculateDiscount(true);
        return sellingManager.applyDiscountResult();
    }

    @Override
    protected void onCancelled(List<Product> sellingPlus) {
        finished();
    }

    /** The latest task has ended: no recalculation runs any more. */
    private void finished() {
        if (sellingManager.delayTask == this) {
            SellingManager.delayRecalculating = false;
        }
    }

    @Override
    protected void onPostExecute(List<Product> sellingPlus) {
        finished();
        if (sellingPlus == null || isCancelled()) {
            return;
        }
        sellingManager.logMutation("delayRecaculateDiscount beforeReplace");
        sellingManager.sellingData.salingPlus.clear();
        sellingManager.sellingData.salingPlus.addAll(sellingPlus);
        sellingManager.sellingData.resultPlus.clear();
        sellingManager.sellingData.resultPlus.addAll(sellingPlus);
        // The event carries the recalculated lines (a list of their own): the sale screen empties the cart's list before it adds them.
        BusProvider.getInstance().post(new CaculateEvent(sellingPlus));
    }
}
