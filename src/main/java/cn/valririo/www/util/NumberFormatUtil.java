package cn.valririo.www.util;

import java.math.BigDecimal;

/** Quantity text: at most 3 decimals, trailing zeros dropped (NumberUtil2.formatNumber). */
public final class NumberFormatUtil {
    private NumberFormatUtil() {
    }

    public static String toDisplayString(BigDecimal value) {
        return NumberUtil2.formatNumber(value);
    }
}
