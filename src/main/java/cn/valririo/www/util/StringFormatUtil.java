package cn.valririo.www.util;

/** Number text as shown on receipts. */
public final class StringFormatUtil {
    private StringFormatUtil() {
    }

    /** Numeric text without trailing zeros ("2.000" gives "2"); other text stays as it is. */
    public static String format(String text) {
        return NumberUtil2.isNumeric(text) ? NumberUtil2.formatNumber(text) : text;
    }
}
