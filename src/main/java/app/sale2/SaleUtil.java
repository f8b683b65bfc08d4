package app.sale2;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.Product;

/** Sums over sale lines. */
public final class SaleUtil {
    private SaleUtil() {
    }

    /** The lines' quantities added up, in whole units (a stock count's "counted" figure). */
    public static int sumQty(List<Product> products) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Product product : products) {
            sum = sum.add(product.getQty() == null ? BigDecimal.ZERO : product.getQty());
        }
        return sum.intValue();
    }
}
