/*
 * A chain step for products sold at current price. It refuses them in business modes 3 and 4. For
 * products that are not barcode-scale products, it tries to apply a current price and hands the
 * product to the subclass's handleSale if that fails.
 */
package vallelix;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.resource.ResourceIds;

public abstract class CurrentPriceHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        // 检查是否获得通行证
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean isPointExchangeable = RamStatic.currentSale.canExchangeByPoint(sdkProduct);
        // Current price is off for exchange mode 1 on a point-exchangeable product, or for
        // discount mode 1 when pass products exist.
        boolean hasPassPorts = !(RamStatic.currentSale.sellingData.exchangeMode == 1
                && isPointExchangeable) && !RamStatic.currentSale.getPassProducts(sdkProduct).isEmpty();
        boolean canUseCurrentPrice = !(RamStatic.currentSale.sellingData.exchangeMode == 1
                && isPointExchangeable) && !(RamStatic.currentSale.sellingData.discountMode == 1
                && hasPassPorts);

        // 判断当前商品是否按时价销售
        boolean isCurrentProduct = sdkProduct.isCurrentProduct() && canUseCurrentPrice;

        if ((AppConfig.businessMode == 3 || AppConfig.businessMode == 4) && isCurrentProduct) {
            // 禁止
            ManagerApp.getInstance().showToast(ResourceIds.hys_can_not_buy_current_price);
            return false;
        } else if (!sdkProduct.isBarcodeScaleProduct() && isCurrentProduct) {
            if (!RamStatic.currentSale.applyCurrentPrice(sdkProduct)) {
                // Unlike several other steps, this returns the subclass's result instead of a
                // fixed false.
                return handleSale(product);
            }
        }
        return next.checkSale(product);
    }
}
