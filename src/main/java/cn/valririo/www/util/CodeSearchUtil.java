package cn.valririo.www.util;

import java.util.List;

import app.db.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * Finds the products of a scanned or typed code (barcode) in the local product table for the
 * stock modes (flow, check, serial numbers), and says whether there was one, none or several.
 */
public final class CodeSearchUtil {

    public interface SearchCallback {
        /** The one product of the code, at its smallest sell quantity. */
        void onSingleProduct(Product product);

        void onNone();

        void onMultiple(List<SdkProduct> products);
    }

    private CodeSearchUtil() {
    }

    /** True when the code named a product (one or several). */
    public static boolean search(String code, SearchCallback callback) {
        List<SdkProduct> products = ProductDao.getInstance().listByWhere("enable=1 AND LOWER(barcode)=?", new String[]{code.toLowerCase()});
        if (products == null || products.isEmpty()) {
            callback.onNone();
            return false;
        }
        if (products.size() == 1) {
            callback.onSingleProduct(new Product(products.get(0), products.get(0).getSellMiniQty()));
        } else {
            callback.onMultiple(products);
        }
        return true;
    }
}
