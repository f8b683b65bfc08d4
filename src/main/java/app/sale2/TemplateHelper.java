package app.sale2;

import android.text.TextUtils;

import java.util.List;

import app.config.RamStatic;
import app.listener.ProductSaleListener;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductDetailFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The cashier home's last step of putting a product into the sale. A product that needs the
 * product panel (ProductDetailFragment) goes there first: a line of the cart that is tapped or
 * whose tab is asked for, a member of a package line, a product added through the panel (mode 1),
 * one with packages to pick. The panel hands the product back (ProductSaleListener.currentProduct),
 * or any other product comes, and it joins the sale as a line; the recalculation that follows
 * refreshes the screens, and the callback hears the product.
 */
public class TemplateHelper {

    private final BaseActivity activity;

    public TemplateHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param mode        1 to add through the product panel; for a package member, its place in the
     *                    package (the panel's position)
     * @param tag         the package's name when the product is one of its members, else null
     * @param position    for a package member, the package's place (the panel's group position)
     * @param type        where the panel was opened from (its fromSource)
     * @param productType the panel's tab to open at (1 to 3; 4 its gift button), 0 for none
     * @param extra       nothing of the callers (null)
     */
    public void addProduct(Product product, int mode, String tag, int position, int type, int productType,
                           Object extra, BaseFragment.SelectCallback callback) {
        boolean handedBack = product == ProductSaleListener.currentProduct;
        int line = lineOf(product);
        if (!handedBack && !TextUtils.isEmpty(tag)) {
            openPanel(product, mode, tag, position, type, productType);
        } else if (!handedBack && line > -1) {
            openPanel(product, line, null, -1, type, productType);
        } else if (!handedBack && (mode == 1 || productType != 0 || product.isContainPackages(product))) {
            openPanel(product, -1, null, -1, type, productType);
        } else {
            ProductSaleListener.currentProduct = null;
            AppLogger.log("TemplateHelper", "add ", product.getSdkProduct().getName(), " qty=", product.getQty());
            RamStatic.currentSale.addProduct(product, false, true);
            if (callback != null) {
                callback.onSelected(product);
            }
        }
    }

    /** A member of a package line tapped in the sale list: its panel, as a package member. */
    public void onSubProductClick(Product product, int memberPosition, String groupName, int groupPosition, int type) {
        addProduct(product, memberPosition, groupName, groupPosition, type, 0, null, null);
    }

    private void openPanel(Product product, int position, String groupName, int groupPosition, int fromSource, int tab) {
        ProductDetailFragment panel = ProductDetailFragment.newInstance(product, position);
        panel.setGroupName(groupName);
        panel.setGroupPosition(groupPosition);
        panel.setFromSource(fromSource);
        panel.setPendingClick(tab);
        activity.addFragment(panel);
    }

    /** The product's place in the cart when it is one of the cart's own lines, else -1. */
    private static int lineOf(Product product) {
        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i) == product) {
                return i;
            }
        }
        return -1;
    }
}
