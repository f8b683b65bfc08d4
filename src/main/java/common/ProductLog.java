/*
 * Writes info lines to the app log when a product is added at the till or its sell price, buy
 * price or stock is changed, recording the barcode with the old and new values.
 */
package common;

import cn.valririo.www.log.AppLogger;

/** The operation log of products added and changed at the till: what changed, from what to what. */
public final class ProductLog {
    private ProductLog() {
    }

    /**
     * The Chinese label reads "product added".
     */
    public static void logAdd(String barcode, String name, String stock) {
        AppLogger.getInstance().logInfo("新增商品：barcode=", barcode, ", name=", name, ", stock=", stock);
    }

    public static void logSellPriceChange(String barcode, String oldPrice, String newPrice) {
        logChange("售价", barcode, oldPrice, newPrice);
    }

    public static void logBuyPriceChange(String barcode, String oldPrice, String newPrice) {
        logChange("进价", barcode, oldPrice, newPrice);
    }

    public static void logStockChange(String barcode, String oldStock, String newStock) {
        logChange("库存", barcode, oldStock, newStock);
    }

    /**
     * The shared form of every change line: the "product changed" label, the field label, the
     * barcode, then old -> new. For example, logStockChange("690", "5", "8") hands logInfo the
     * label for stock and ends with "5 -> 8".
     */
    private static void logChange(String what, String barcode, String oldValue, String newValue) {
        AppLogger.getInstance().logInfo("修改商品", what, "：barcode=", barcode, ", ", oldValue, " -> ", newValue);
    }
}
