/*
 * A chain step for serial-numbered products that runs when serial numbers are enabled and sale
 * mode is not 13. For a product with no enableSn value, it reads the product's common attributes.
 * If serial numbers apply, it calls the subclass's handleSale when matching serial numbers exist,
 * or shows a sold-out toast, and stops the chain either way. A product that already has an
 * enableSn value is refused if it matches the serial number of a line already in the sale.
 */
package vallelix;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;

import java.util.List;

import app.config.RamStatic;

import app.db.ProductAttributeDao;
import app.db.ProductSnDao;

import app.resource.ResourceIds;

public abstract class SerialNumberHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        if (ConfigUtil.isSerialNumberEnabled() && RamStatic.currentSale.saleMode != 13) {
            if (product.getEnableSn() == null) {
                List<SyncProductCommonAttribute> commonAttributes = ProductAttributeDao.getInstance().query("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                if (commonAttributes.size() > 0) {
                    // Only the first attribute row is used; with no rows, the product continues
                    // down the chain.
                    SyncProductCommonAttribute commonAttribute = commonAttributes.get(0);
                    Integer enableSN = commonAttribute.getEnableSN();
                    if (enableSN != null && enableSN == 1) {
                        int snState;
                        // Sale mode 2 on a record that is not restored looks for serial numbers in
                        // state 2; every other case uses state 1.
                        if (RamStatic.currentSale.saleMode == 2 && !RamStatic.currentSale.isRestoredRecord) {
                            snState = 2;
                        } else {
                            snState = 1;
                        }
                        List<?> availableSns = ProductSnDao.getInstance().query("productUid=? and state=?", new String[]{product.getSdkProduct().getUid() + "", snState + ""});
                        if (CollectionUtil.isNotEmpty(availableSns)) {
                            handleSale(product);
                        } else {
                            ManagerApp.getInstance().showToast(ResourceIds.sn_is_sold_out);
                        }
                        return false;
                    }
                }
            } else {
                // 同一序列号的商品不能重复添加
                for (Product p : RamStatic.currentSale.sellingData.salingPlus) {
                    if (product.isSnEquals(p)) {
                        ManagerApp.getInstance().showToast(ResourceIds.product_has_added);
                        return false;
                    }
                }
            }
        }
        return next.checkSale(product);
    }
}
