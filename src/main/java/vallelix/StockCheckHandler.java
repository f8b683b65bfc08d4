/*
 * Unless stock checks are skipped, checks the product's quantity against stock. On a shortfall it
 * calls the subclass's onStockInsufficient, clears remark lines and stops the chain; otherwise it
 * passes the product on.
 */
package vallelix;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductStockCheckResult;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.discount.SellingManager;

public abstract class StockCheckHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        if (!AppConfig.skipStockCheck) {
            ProductStockCheckResult checkResult = RamStatic.currentSale.checkStock(product.getSdkProduct(), product.getQty());
            if (!checkResult.isResult()) {
                // The result of onStockInsufficient is ignored, and the chain returns false
                // regardless.
                onStockInsufficient(product, checkResult);
                SellingManager.clearRemarkLines();
                return false;
            }
        }
        return next.checkSale(product);
    }

    /**
     * 处理库存不足的情况
     * @param product 商品
     * @param checkResult 库存检查结果
     */
    public abstract boolean onStockInsufficient(Product product, ProductStockCheckResult checkResult);
}
