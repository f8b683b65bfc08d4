package vallelix;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.SdkProduct;

import app.config.RamStatic;

public abstract class ElectronicScaleHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean pointExchangeable = RamStatic.currentSale.isPointExchangeable(sdkProduct);
        // 非兑换积分订单
        if (pointExchangeable && ScaleUtil.isScaleEnabled() && RamStatic.currentSale.sellingData.exchangeMode == 0
                && RamStatic.currentSale.saleMode != 13) {
            return handleSale(product);
        }
        return next.checkSale(product);
    }
}
