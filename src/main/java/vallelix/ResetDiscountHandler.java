/*
 * Clears the sale's discount by setting mode to -1 and the amount to zero, for point exchange of
 * an exchangeable product or for sale mode 13. It always passes the product on and never stops the
 * chain itself.
 */
package vallelix;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import app.config.RamStatic;

public abstract class ResetDiscountHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        // 如果是积分商品不能策略并且是兑换积分的订单则清除折扣额
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean pointExchangeable = RamStatic.currentSale.canExchangeByPoint(sdkProduct);

        if ((RamStatic.currentSale.sellingData.exchangeMode == 1
                && pointExchangeable) || RamStatic.currentSale.saleMode == 13) {
            // 如果不能参与策略，就直接扔折扣
            RamStatic.currentSale.sellingData.discountMode = -1;
            RamStatic.currentSale.sellingData.discountAmount = BigDecimal.ZERO;
        }
        return next.checkSale(product);
    }
}
