package biz;

import app.listener.ProductSaleListener;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * Hands a product that a page over the cashier home edited (its weighed quantity included) to the
 * home's own add, with the checks of the sale. The activity is the cashier home
 * (a ProductSaleListener.Host).
 */
public class BizHelper {
    private final BaseActivity activity;

    public BizHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /** scanAdd: add it as a scan does (add mode 1), else as a pick (mode 0). */
    public void addProduct(Product product, boolean scanAdd) {
        ProductSaleListener.create((ProductSaleListener.Host) activity).addToSale(product, scanAdd ? 1 : 0);
    }
}
