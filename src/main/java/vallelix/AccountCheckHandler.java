/*
 * A chain step that stops the sale with a toast and false for the master account or when account
 * sales are disabled; otherwise it passes the product to the next handler.
 */
package vallelix;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.resource.ResourceIds;

public abstract class AccountCheckHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        if (RamStatic.loginAccount.getIsMaster()) {
            // 主账号不可销售
            ManagerApp.getInstance().showToast(ResourceIds.manager_account_can_not_sale);
            return false;
        } else if (!AppConfig.accountCanSale) {
            // 当前账号不可销售
            ManagerApp.getInstance().showToast(ResourceIds.account_can_not_sale);
            return false;
        }
        return next.checkSale(product);
    }
}
