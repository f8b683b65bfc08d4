package sale;

import cn.valririo.www.mo.Product;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Counts of a list of lines, as the search screen's stock check shows them ("counted / all"). */
public class SaleCounter {

    /** How many different products the lines hold (a product on two lines counts once). */
    public static int countItems(List<Product> products) {
        Set<Long> uids = new HashSet<>();
        for (Product product : products) {
            uids.add(product.getSdkProduct().getUid());
        }
        return uids.size();
    }
}
