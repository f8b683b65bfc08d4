/*
 * Products with tags still to select, or containing packages, go to the subclass's handleSale, and
 * the chain stops with false; all others continue.
 */
package vallelix;

import cn.valririo.www.mo.Product;

public abstract class PackageCheckHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        if (product.tagHas2Select() || product.isContainPackages(product)) {
            // 有待选标签或套餐时交由子类处理
            handleSale(product);
            return false;
        }
        return next.checkSale(product);
    }
}
