package cn.valririo.www.util;

import java.util.List;

import cn.valririo.www.mo.Product;

/** What a sale's lines make of the order. */
public class OrderUtil {

    private OrderUtil() {
    }

    /** The order costs nothing: it has lines and none of them has an amount. */
    public static boolean isFreeOrder(List<Product> products) {
        if (products == null || products.isEmpty()) {
            return false;
        }
        for (Product product : products) {
            if (product.getAmount() != null && product.getAmount().signum() != 0) {
                return false;
            }
        }
        return true;
    }
}
