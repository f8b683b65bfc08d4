package support;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.discount.SellingManager;
import cn.valririo.www.mo.Product;

/**
 * Selling to walk-in travellers while the stock is checked (sale mode 3 with the TravelerSell
 * setting): a traveller's lines are in the sale beside the check list, so the products of the
 * check are the check list and the sale's lines together.
 */
public class TravelerSellHelper {

    private TravelerSellHelper() {
    }

    /** The check list's lines, then the sale's lines that are not on it. */
    public static List<Product> getAllProducts() {
        SellingManager sale = RamStatic.currentSale;
        List<Product> all = new ArrayList<>(sale.funProducts);
        for (Product product : sale.sellingData.salingPlus) {
            if (!all.contains(product)) {
                all.add(product);
            }
        }
        return all;
    }
}
