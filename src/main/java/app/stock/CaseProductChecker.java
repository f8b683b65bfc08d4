package app.stock;

import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.db.CaseProductItemDao;
import app.db.ProductDao;
import app.http.ErrorCallback;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;

/**
 * Makes up a loose item's missing stock by opening boxes (case products) that hold it: each box
 * opened takes one from the box's stock and adds its loose quantity to the item's, in the local
 * product table, as far as the sale needs and the boxes in stock allow.
 */
public class CaseProductChecker {

    /** Told of the product once its stock covers the sale (the callers name the step differently). */
    public interface OnCaseProductListener {
        default void onProductReady(Product product) {
            onStockEnough(product);
        }

        default void onStockEnough(Product product) {
            onProductSelected(product);
        }

        default void onProductSelected(Product product) {
        }

        default void onStockShort(Product product) {
        }
    }

    private final BaseActivity activity;
    private final OnCaseProductListener listener;

    public CaseProductChecker(BaseActivity activity, OnCaseProductListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Opens boxes until the sale can take qty more of the product; true (and the listener hears of
     * the product) when it can, false when the boxes in stock do not cover it.
     */
    public boolean check(Product product, BigDecimal qty) {
        if (!openBoxesFor(product.getSdkProduct(), qty)) {
            listener.onStockShort(product);
            return false;
        }
        activity.runOnUiThread(() -> listener.onProductReady(product));
        return true;
    }

    /**
     * Before a retail sale is saved: opens boxes for each sale line the stock does not cover.
     * Returns whether any line needed boxes; only then is the callback told, after the boxes are
     * opened (success) or when they cannot cover a line (error).
     */
    public static boolean checkCaseProducts(String caseProductSn, List<Product> products, List<Product> resultProducts,
            ErrorCallback callback) {
        List<Product> lines = resultProducts != null && !resultProducts.isEmpty() ? resultProducts : products;
        boolean needed = false;
        String failed = null;
        for (Product line : lines) {
            SdkProduct sdkProduct = line.getSdkProduct();
            if (RamStatic.currentSale.checkSdkProductStock(sdkProduct, BigDecimal.ZERO) || boxesOf(sdkProduct).isEmpty()) {
                continue;
            }
            needed = true;
            if (!openBoxesFor(sdkProduct, BigDecimal.ZERO)) {
                failed = sdkProduct.getName();
            }
        }
        if (needed) {
            AppLogger.getInstance().log("CaseProductChecker", caseProductSn, " boxes opened, short: ", failed);
            String shortOf = failed;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shortOf == null) {
                    callback.success();
                } else {
                    callback.error(shortOf);
                }
            });
        }
        return needed;
    }

    private static List<SdkCaseProductItem> boxesOf(SdkProduct item) {
        return CaseProductItemDao.getInstance().query("caseItemProductUid=?", new String[]{String.valueOf(item.getUid())});
    }

    /** Opens one box after another until the sale can take qty more of the item. */
    private static boolean openBoxesFor(SdkProduct item, BigDecimal qty) {
        for (SdkCaseProductItem box : boxesOf(item)) {
            SdkProduct boxProduct = ProductDao.getInstance().findOneByWhere("uid=?", new String[]{String.valueOf(box.getCaseProductUid())});
            while (!RamStatic.currentSale.checkSdkProductStock(item, qty)) {
                if (boxProduct == null || boxProduct.getStock() == null || boxProduct.getStock().compareTo(BigDecimal.ONE) < 0) {
                    break;
                }
                boxProduct.setStock(boxProduct.getStock().subtract(BigDecimal.ONE));
                BigDecimal itemStock = item.getStock() == null ? BigDecimal.ZERO : item.getStock();
                item.setStock(itemStock.add(box.getCaseItemProductQuantity()));
                ProductDao.getInstance().updateStockFromProduct(boxProduct);
                ProductDao.getInstance().updateStockFromProduct(item);
            }
        }
        return RamStatic.currentSale.checkSdkProductStock(item, qty);
    }
}
