/*
 * When stop-selling checks are on, refuses products whose newly state is 3, showing a toast with
 * the product name and clearing remark lines; other products pass to the next handler.
 */
package vallelix;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import app.resource.ResourceIds;

import cn.valririo.www.app.AppConfig;

import app.discount.SellingManager;

public abstract class StoppedProductHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        if (AppConfig.checkStopSelling && sdkProduct.getNewlyState() == 3) {
            String message = ManagerApp.getInstance().getString(ResourceIds.product_has_stopped_selling, sdkProduct.getName());
            ManagerApp.getInstance().showToast(message);
            SellingManager.clearRemarkLines();
            return false;
        }
        return next.checkSale(product);
    }
}
