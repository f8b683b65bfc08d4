package app.print.waimai;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Puts a receipt's lines in category order: the lines of one category stand together, the
 * categories in the order they first appear (or by category uid), each keeping its sale order.
 * Only the order changes, so the lines still add up to the same total.
 */
public final class ReceiptSorter {
    private ReceiptSorter() {
    }

    public static List<SdkTicketItem> sortItemsByCategory(List<SdkTicketItem> items, BigDecimal totalAmount, boolean firstSeenOrder) {
        return sortByCategory(items, firstSeenOrder);
    }

    public static List<Product> sortProductsByCategory(List<Product> products, BigDecimal totalAmount, boolean firstSeenOrder) {
        return sortByCategory(products, firstSeenOrder);
    }

    /** The lines are receipt items or cart products. */
    private static <T> List<T> sortByCategory(List<T> lines, boolean firstSeenOrder) {
        Map<Long, List<T>> groups = firstSeenOrder ? new LinkedHashMap<Long, List<T>>() : new TreeMap<Long, List<T>>();
        for (T line : lines) {
            SdkProduct product = line instanceof Product ? ((Product) line).getSdkProduct() : ((SdkTicketItem) line).getSdkProduct();
            long category = product == null ? 0 : product.getCategoryUid();
            if (!groups.containsKey(category)) {
                groups.put(category, new ArrayList<T>());
            }
            groups.get(category).add(line);
        }
        List<T> sorted = new ArrayList<>(lines.size());
        for (List<T> group : groups.values()) {
            sorted.addAll(group);
        }
        return sorted;
    }
}
