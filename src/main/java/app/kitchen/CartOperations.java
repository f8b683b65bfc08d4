package app.kitchen;

import app.config.RamStatic;

import java.math.BigDecimal;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;

/**
 * The cart's operation log: lines taken off the sale, and faults found while the cart is rebuilt
 * (with their code and the stack that led there).
 */
public class CartOperations {

    /** Empties the current sale (the clear-cart key), keeping its customer. */
    public static void clearCart() {
        RamStatic.currentSale.clearSelling(false, "CartOperations.clearCart");
    }

    public static void reportError(String message, String code, String detail, Throwable cause) {
        AppLogger.getInstance().logWithTag("cart error", code, message, detail == null ? "" : detail,
                cause == null ? "" : cause.toString());
    }

    public static void reportTrace(String trace) {
        AppLogger.getInstance().logWithTag("cart trace", trace);
    }

    /**
     * @param wholeLine the whole line went, not only part of its quantity
     */
    public static void logRemoved(String name, BigDecimal qty, boolean wholeLine, Product product) {
        AppLogger.getInstance().logWithTag("cart remove", name, qty, wholeLine ? "line" : "qty",
                product == null ? "" : product.getBatchAddUid());
    }
}
