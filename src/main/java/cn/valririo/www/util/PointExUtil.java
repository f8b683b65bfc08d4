package cn.valririo.www.util;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.Product;

/** The sale's lines taken in exchange for the customer's points. */
public class PointExUtil {

    private PointExUtil() {
    }

    /** Whether a line of the list is (partly) exchanged for points. */
    public static boolean hasPointExProduct(List<Product> products) {
        if (products == null) {
            return false;
        }
        for (Product product : products) {
            BigDecimal exchanged = product.getExchangeQuantity();
            if (exchanged != null && exchanged.signum() > 0) {
                return true;
            }
        }
        return false;
    }
}
