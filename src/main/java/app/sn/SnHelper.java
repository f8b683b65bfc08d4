package app.sn;

import app.db.ProductSnDao;

import cn.valririo.www.mo.Product;

/**
 * Serial numbers of a line: whether the product is sold by serial number, known from the serial
 * numbers the store registered for it.
 */
public class SnHelper {

    /** Sets the line's enableSn (1 or 0) when it isn't set yet: 1 when the product has serial numbers. */
    public static void loadEnableSn(Product product) {
        if (product.getEnableSn() != null) {
            return;
        }
        boolean hasSns = !ProductSnDao.getInstance().query("productUid=?",
                new String[]{String.valueOf(product.getSdkProduct().getUid())}).isEmpty();
        product.setEnableSn(hasSns ? 1 : 0);
    }
}
