package cn.valririo.www.util;

import java.math.BigDecimal;

/** Quantity text of the receiving screen; the rules are NumberUtil2's. */
public final class DecimalUtil {
    private DecimalUtil() {
    }

    /** At most 3 decimals, trailing zeros dropped; "0" for null. */
    public static String format(BigDecimal value) {
        return NumberUtil2.formatNumber(value);
    }

    /** Typed text as a number; empty or non-numeric text reads as zero. */
    public static BigDecimal parseDecimal(String text) {
        return NumberUtil2.parseDecimal(text);
    }
}
