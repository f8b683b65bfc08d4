package app.db;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.valririo.www.mo.Product;

/**
 * The products entered in the flow-in under way (sale mode 9), by product uid: a line the cashier
 * deletes from the flow-in list leaves it.
 */
public class ProductCache {

    private static final ProductCache instance = new ProductCache();

    private final Map<Long, Product> products = new LinkedHashMap<>();

    public static ProductCache getInstance() {
        return instance;
    }

    public synchronized void removeProduct(Product product) {
        products.remove(product.getSdkProduct().getUid());
    }
}
