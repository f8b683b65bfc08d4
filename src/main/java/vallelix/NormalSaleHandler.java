/*
 * The concrete end of the chain: checkSale adds the product straight to the current sale and
 * always returns true. It never reads next, so it can sit last in the chain.
 */
package vallelix;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.kitchen.AppSettings;

import cn.valririo.www.hardware.electronic_scale.ElectronicScale;

import app.log.AppLog;

public class NormalSaleHandler extends SaleHandler {

    @Override
    public boolean handleSale(Product product) {
        if (RamStatic.currentSale.saleMode == 13 && ConfigUtil.isBakeKdsEnabled() && CollectionUtil.isNotEmpty(RamStatic.bakeKdsList)) {
            // Sets the bake KDS only when the product has none, keeping any value already set.
            if (product.getBakeKds() == null) {
                product.setBakeKds(AppSettings.getKdsBake());
            }
        }

        // 商品批号
        if (CollectionUtil.isNotEmpty(product.getProductBatches())) {
            RamStatic.currentSale.addBatchProduct(product);
        } else {
            RamStatic.currentSale.addPlu(product);
        }

        // 称重商品
        if (product.getSdkProduct().isWeighting()) {
            // The stored weight and tare are cleared after a weighed product is added, whichever
            // add path was taken.
            RamStatic.currentSale.sellingData.scaleWeight = null;
            RamStatic.currentSale.sellingData.scaleTare = null;
        }
        // 允许自动剥皮
        if (AppConfig.autoPeeling) {
            // Only logs the scale's auto-peeling flag and skips the log when no scale is set.
            ElectronicScale electronicScale = RamStatic.electronicScale;
            if (electronicScale != null) {
                AppLog.info("devlog---->", "NormalHandler auto peeling = " + electronicScale.isAutoPeeling());
            }
        }
        return true;
    }

    @Override
    public boolean checkSale(Product product) {
        return handleSale(product);
    }
}
