/*
 * Weighed products go to the subclass's handleSale, whose result is returned, when the scale is
 * supported, exchange mode is 0 and sale mode is not 13; all others go to the next handler.
 */
package vallelix;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.vo.SdkProduct;

import app.config.RamStatic;

public abstract class ElectronicScaleHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean weighed = sdkProduct.isWeighting();
        // 非兑换积分订单
        if (weighed && ConfigUtil.supportsScale() && RamStatic.currentSale.sellingData.exchangeMode == 0
                && RamStatic.currentSale.saleMode != 13) {
            return handleSale(product);
        }
        return next.checkSale(product);
    }
}
