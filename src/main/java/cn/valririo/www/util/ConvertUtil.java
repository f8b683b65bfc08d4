package cn.valririo.www.util;

import java.math.BigDecimal;
import java.util.Date;

/** Values as the local tables keep them: moments as "yyyy-MM-dd HH:mm:ss" text, decimals as plain text. */
public final class ConvertUtil {
    private ConvertUtil() {
    }

    public static String formatDateString(Date date) {
        return date == null ? null : DateUtil.formatDateTime(date);
    }

    public static Date parseDate(String text) {
        return DateUtil.parseDateTime(text);
    }

    public static String toDatabaseString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    public static BigDecimal toDecimal(String text) {
        return text == null ? null : NumberUtil2.parseDecimal(text);
    }
}
