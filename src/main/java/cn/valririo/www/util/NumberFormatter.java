package cn.valririo.www.util;

import java.math.BigDecimal;

/** Quantity text for the sorting screens; the rules are NumberUtil2's. */
public final class NumberFormatter {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    /** Cents per currency unit. */
    public static final BigDecimal CENT_MULTIPLIER = NumberUtil2.HUNDRED;

    private NumberFormatter() {
    }

    /** At most 3 decimals, trailing zeros dropped; "0" for null. */
    public static String format(BigDecimal value) {
        return NumberUtil2.formatNumber(value);
    }

    public static String formatWithScale(BigDecimal value, String fallback, int maxScale) {
        return NumberUtil2.format(value, fallback, maxScale);
    }

    /** Text as a number; empty or non-numeric text reads as zero. */
    public static BigDecimal parse(String text) {
        return NumberUtil2.parseDecimal(text);
    }

    public static BigDecimal parseBigDecimal(String text) {
        return NumberUtil2.parseDecimal(text);
    }

    public static boolean isWholeNumber(BigDecimal value) {
        return value != null && value.stripTrailingZeros().scale() <= 0;
    }

    public static long generateUid() {
        return NumberUtil2.generateUid();
    }

    /** A new external order number (a uid). */
    public static long getDefault() {
        return NumberUtil2.generateUid();
    }
}
