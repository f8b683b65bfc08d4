package cn.valririo.www.util;

import java.math.BigDecimal;

/** Short names for NumberUtil2's rules used by the checkout discount pop-up. */
public final class NumUtil {
    public static final BigDecimal HUNDRED = NumberUtil2.HUNDRED;
    public static final BigDecimal BigDecimal_100 = NumberUtil2.HUNDRED;

    private NumUtil() {
    }

    /** At most 2 decimals, trailing zeros dropped. */
    public static String format(BigDecimal value) {
        return NumberUtil2.format(value);
    }

    public static String formatNumber(BigDecimal value) {
        return NumberUtil2.format(value);
    }

    /** Money with 2 decimals. */
    public static String formatDisplayAmount(BigDecimal value) {
        return NumberUtil2.formatMoney(value);
    }

    public static BigDecimal str2Decimal(String text) {
        return NumberUtil2.parseDecimal(text);
    }
}
