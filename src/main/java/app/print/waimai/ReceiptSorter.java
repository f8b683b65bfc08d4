package app.print.waimai;

import cn.valririo.www.mo.Product;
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
        Map<Long, List<SdkTicketItem>> groups = firstSeenOrder ? new LinkedHashMap<Long, List<SdkTicketItem>>() : new TreeMap<Long, List<SdkTicketItem>>();
        for (SdkTicketItem item : items) {
            long category = item.getSdkProduct() == null ? 0 : item.getSdkProduct().getCategoryUid();
            if (!groups.containsKey(category)) {
                groups.put(category, new ArrayList<SdkTicketItem>());
            }
            groups.get(category).add(item);
        }
        List<SdkTicketItem> sorted = new ArrayList<>(items.size());
        for (List<SdkTicketItem> group : groups.values()) {
            sorted.addAll(group);
        }
        return sorted;
    }

    public static List<Product> sortProductsByCategory(List<Product> products, BigDecimal totalAmount, boolean firstSeenOrder) {
        Map<Long, List<Product>> groups = firstSeenOrder ? new LinkedHashMap<Long, List<Product>>() : new TreeMap<Long, List<Product>>();
        for (Product product : products) {
            long category = product.getSdkProduct() == null ? 0 : product.getSdkProduct().getCategoryUid();
            if (!groups.containsKey(category)) {
                groups.put(category, new ArrayList<Product>());
            }
            groups.get(category).add(product);
        }
        List<Product> sorted = new ArrayList<>(products.size());
        for (List<Product> group : groups.values()) {
            sorted.addAll(group);
        }
        return sorted;
    }
}
