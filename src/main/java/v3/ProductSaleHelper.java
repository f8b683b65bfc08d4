package v3;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;

/** What the cashier home does when a product leaves the stock count's list (sale mode 3). */
public final class ProductSaleHelper {
    private ProductSaleHelper() {
    }

    /** The removed product is logged with the count's lines that remain. */
    public static void onProductRemoved(MainActivity activity, Product removed) {
        AppLogger.getInstance().log("stock count line removed: ", removed.getSdkProduct().getName(),
                ", lines left=", app.config.RamStatic.currentSale.funProducts.size());
    }
}
