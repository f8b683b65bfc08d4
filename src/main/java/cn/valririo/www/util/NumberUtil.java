/*
 * Forwards conversion, number text and uid creation to NumberUtil2 under older method names, so
 * each call gives exactly what its NumberUtil2 counterpart gives; only getMoneyAfterRound does its
 * own arithmetic.
 */
package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The older name of NumberUtil2's rules, used by some tables and screens. */
public final class NumberUtil {
    public static final BigDecimal MAX_QTY = NumberUtil2.MAX_QTY;
    public static final BigDecimal OneHundred = NumberUtil2.HUNDRED;
    /** Decimals kept by money sums. */
    public static final int DefaultDigit = 2;

    private NumberUtil() {
    }

    /**
     * Null, empty or non-numeric input reads as zero, never null.
     */
    public static BigDecimal parseDecimal(Object value) { return NumberUtil2.parseDecimal(value); }

    public static BigDecimal toBigDecimal(Object value) { return NumberUtil2.parseDecimal(value); }

    /**
     * Full value in plain notation for storage; null or unreadable input gives null rather than
     * "0".
     */
    public static String toDecimalString(Object value) { return NumberUtil2.formatDecimal(value); }

    public static String toPlainString(Object value) { return NumberUtil2.formatDecimal(value); }

    public static String numberToString(Object value) { return NumberUtil2.formatDecimal(value); }

    /**
     * At most 3 decimals, HALF_UP, trailing zeros dropped: 1.23456 gives "1.235", 2.500 gives
     * "2.5".
     */
    public static String formatNumber(Object value) { return NumberUtil2.formatNumber(value); }

    public static String format(Object value) { return NumberUtil2.formatNumber(value); }

    /**
     * Always 2 decimals: 3 gives "3.00"; null gives "0.00".
     */
    public static String formatAmount(Object value) { return NumberUtil2.formatAmount(value); }

    public static String formatOrDefault(Object value, String fallback) { return NumberUtil2.format(value, fallback); }

    /** Money rounded to DefaultDigit decimals, HALF_UP. */
    public static BigDecimal getMoneyAfterRound(BigDecimal value) {
        // 2.345 becomes 2.35; null returns zero at scale 0.
        return value == null ? BigDecimal.ZERO : value.setScale(DefaultDigit, RoundingMode.HALF_UP);
    }

    /**
     * Each uid exceeds every earlier one from this process, even across threads.
     */
    public static long createUid() { return NumberUtil2.generateUid(); }

    public static long newUid() { return NumberUtil2.generateUid(); }

    public static long generateUid() { return NumberUtil2.generateUid(); }
}
