package app.sale2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.mo.Product;

/** The lines of a list taken together per product, for a slip that shows each product once. */
public final class ProductGroupHelper {

    private ProductGroupHelper() {
    }

    /** One line a product (by uid), in the order of first appearance, holding the lines' total quantity. */
    public static List<Product> groupProducts(List<Product> products) {
        Map<Long, Product> byUid = new LinkedHashMap<>();
        for (Product product : products) {
            long uid = product.getSdkProduct().getUid();
            Product grouped = byUid.get(uid);
            BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
            if (grouped == null) {
                grouped = product.deepCopy();
                grouped.setQty(qty);
                byUid.put(uid, grouped);
            } else {
                grouped.setQty(grouped.getQty().add(qty));
            }
        }
        return new ArrayList<>(byUid.values());
    }
}
