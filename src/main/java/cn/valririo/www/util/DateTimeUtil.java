package cn.valririo.www.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The current moment as the remain-quantity records store it. */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return DateUtil.now();
    }

    /** Today as "yyMMdd", the date part of a box serial number. */
    public static String compactDate() {
        return new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date());
    }
}
