package app.discount;

import java.util.List;

import cn.valririo.www.mo.Product;

/**
 * Told the cart lines after SellingManager.recalculateAsync has run, on its background thread;
 * null when no result was applied.
 */
public interface CalculateListener {
    void onCalculated(List<Product> sellingPlus);
}
