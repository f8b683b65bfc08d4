package app.listener;

import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;

/**
 * Where a product that a scan or a pick produced goes into the sale. The cashier home hands
 * itself in (create) and adds each product with its add mode (0 = normal, 1 = scan-add).
 */
public abstract class ProductSaleListener {

    /** The sale line that the product detail editor last worked on. */
    public static Product currentProduct;

    /** What the cashier home does with a product: its own add, with the checks of the sale. */
    public interface Host {
        void addProductToSale(Product product, int mode);

        /**
         * A sale line (the cashier home opens the product panel at its tab) or a new product, with
         * its add mode; a host without the panel adds it as addProductToSale does.
         */
        default void addProductWithCount(Product product, int mode, int productType) {
            addProductToSale(product, mode);
        }
    }

    public abstract void addToSale(Product product);

    public abstract void addToSale(Product product, int mode);

    public static ProductSaleListener create(final Host host) {
        return new ProductSaleListener() {
            @Override
            public void addToSale(Product product) {
                host.addProductToSale(product, 0);
            }

            @Override
            public void addToSale(Product product, int mode) {
                host.addProductToSale(product, mode);
            }
        };
    }

    /** The sale list row to select: the line last edited while it is in the sale, else the last line. */
    public static int getDefaultSelection() {
        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        int index = currentProduct == null ? -1 : lines.indexOf(currentProduct);
        return index >= 0 ? index : lines.size() - 1;
    }
}
