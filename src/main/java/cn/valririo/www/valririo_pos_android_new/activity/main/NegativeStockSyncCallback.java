/*
 * Receives the result of a background stock sync for one product. When the returned list holds
 * that product's stock, it writes the stock to the database and to every cached copy in
 * SellingManager, then posts a RefreshSellFragmentTask to the UI thread. Empty results and lists
 * without a matching entry are only logged. It returns null to its Kotlin caller on both return
 * paths.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.CollectionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.Unit;

import app.discount.SellingManager;

import app.db.ProductDao;

import cn.valririo.www.log.AppLogger;

class NegativeStockSyncCallback implements kotlin.jvm.functions.Function2<java.util.ArrayList<cn.valririo.www.mo.ProductStock>, java.lang.String, kotlin.Unit> {
    final long productUid;
    final MainActivity activity;
    final Product sourceProduct;

    NegativeStockSyncCallback(MainActivity mainActivity, long productUid, Product product) {
        this.activity = mainActivity;
        this.productUid = productUid;
        this.sourceProduct = product;
    }

    @Override
    public Unit invoke(ArrayList<ProductStock> productStockList, String msg) {
        // Removed first, before any early return, so the product stops being listed as syncing
        // whatever the outcome.
        activity.syncingNegativeUids.remove(productUid);
        boolean refresh = false;
        // A non-empty message is only logged; a list that came with it is still processed.
        if (!TextUtils.isEmpty(msg)) {
            AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock fail, productUid=" + productUid + ", msg=" + msg);
        }
        if (CollectionUtil.isEmpty(productStockList)) {
            AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock empty result, productUid=" + productUid);
            return null;
        }
        BigDecimal stock = null;
        for (ProductStock productStock : productStockList) {
            // Only the first entry with this product's uid and a non-null stock is applied;
            // entries for other products or with null stock are skipped.
            if (productStock.getProductUid() == productUid && productStock.getStock() != null) {
                stock = productStock.getStock();
                refresh = true;
                // 更新本地库存
                BigDecimal oldStock = sourceProduct.getSdkProduct().getStock();
                ProductDao.getInstance().updateStock(productUid, stock);
                // 更新内存
                for (Product p : SellingManager.cachedProducts) {
                    if (p != null && p.getSdkProduct() != null && p.getSdkProduct().getUid() == productUid) {
                        p.getSdkProduct().setStock(stock);
                    }
                }
                AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock success, productUid=" + productUid + ", oldStock=" + oldStock + ", latestStock=" + stock);
                break;
            }
        }
        if (!refresh) {
            AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock no matched stock, productUid=" + productUid);
        }
        // The refresh is posted to the UI thread because this callback may run on another thread;
        // the stock passed is the one just stored.
        if (refresh) {
            // 如果当前正在销售page，刷新页面
            activity.runOnUiThread(new RefreshSellFragmentTask(this, stock));
        }
        return null;
    }
}
