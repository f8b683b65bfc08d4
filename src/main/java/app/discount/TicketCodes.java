package app.discount;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.NumberUtil2;

/**
 * Codes a sale hands out: the ticket's mark number (MarkNoGenerator's next one) and the trade
 * number of an outside payment, which stays reserved until the payment ends or is released.
 */
public final class TicketCodes {
    /** The trade number handed out last and not yet released. */
    private static String reserved;

    private TicketCodes() {
    }

    /** The next mark number for a new ticket. */
    public static String generate() {
        return MarkNoGenerator.next();
    }

    /**
     * A new trade number for an outside payment: the prefix (if any), "P" for a point payment,
     * then a time-based serial number. It stays reserved until release or cancel.
     */
    public static synchronized String generate(boolean pointPay, String prefix, String couponCode) {
        reserved = (prefix == null ? "" : prefix) + (pointPay ? "P" : "") + NumberUtil2.newSerialNo();
        AppLogger.getInstance().log("TicketCodes", "reserved", reserved, "coupon", couponCode);
        return reserved;
    }

    /** Frees the reserved trade number after a failed payment; the reason is logged. */
    public static synchronized void release(String reason) {
        AppLogger.getInstance().log("TicketCodes", "released", reserved, reason);
        reserved = null;
    }

    /** Frees the reserved trade number when the screen with the given tag gives the payment up. */
    public static void cancel(String tag) {
        release(tag + " cancel");
    }
}
