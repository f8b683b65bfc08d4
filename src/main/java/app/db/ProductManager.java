package app.db;

import cn.valririo.www.mo.ProductStock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The paged load of the store's stock (the search screen's stock check, label print and store
 * stock): the pages are kept as they come and written to the product table together once the
 * last page has come, so a load that breaks off leaves the stock as it was.
 */
public class ProductManager {
    private static final ProductManager instance = new ProductManager();
    private final List<ProductStock> pending = new ArrayList<>();

    public static ProductManager getInstance() {
        return instance;
    }

    /** A new load starts: the pages of a load that broke off are dropped. */
    public synchronized void reset() {
        pending.clear();
    }

    /** One page of the load. */
    public synchronized void save(ProductStock[] page) {
        pending.addAll(Arrays.asList(page));
    }

    /** The last page has come: the load's stocks go to the product table and the pages are let go. */
    public synchronized void clear() {
        ProductDao.getInstance().updateStocks(pending);
        pending.clear();
    }
}
