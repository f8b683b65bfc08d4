package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Moments as epoch milliseconds: parsing "yyyy-MM-dd HH:mm:ss" text (0 when unreadable),
 * formatting milliseconds or such text in a pattern, and day checks relative to today.
 */
public final class DateParser {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 86_400_000L;

    private DateParser() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss", as the slips print it. */
    public static String currentTime() {
        return getDateTimeStr();
    }

    public static String getDateTimeStr() {
        return formatMillis(now(), DATE_TIME);
    }

    private static Date parseIn(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as milliseconds; 0 when unreadable. */
    public static long parse(String text) {
        Date d = parseIn(text, DATE_TIME);
        if (d == null) {
            d = parseIn(text, "yyyy-MM-dd");
        }
        return d == null ? 0L : d.getTime();
    }

    /** text in pattern as milliseconds; 0 when unreadable. */
    public static long parseDate(String text, String pattern) {
        Date d = parseIn(text, pattern);
        return d == null ? 0L : d.getTime();
    }

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    private static long millisOf(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value == null ? 0L : parse(value.toString());
    }

    /** A moment (milliseconds, Date or text) as "yyyy-MM-dd HH:mm"; "" when unknown. */
    public static String formatDateTime(Object value) {
        return formatDateTime(value, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateTime(Object value, String pattern) {
        long millis = millisOf(value);
        return millis <= 0 ? "" : formatMillis(millis, pattern);
    }

    /** A date in one pattern rewritten in another; the text itself when unreadable. */
    public static String convertPattern(String text, String from, String to) {
        Date d = parseIn(text, from);
        return d == null ? text : new SimpleDateFormat(to, Locale.ROOT).format(d);
    }

    public static long addUnits(long millis, long count, long unitMillis) {
        return millis + count * unitMillis;
    }

    public static long unitsFromNow(long count, long unitMillis) {
        return addUnits(now(), count, unitMillis);
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Days from today to the day of millis (0 today, -1 yesterday, 1 tomorrow). */
    private static long dayOffset(long millis) {
        return Math.round((startOfDay(millis) - startOfDay(now())) / (double) DAY);
    }

    public static boolean isToday(long millis) {
        return dayOffset(millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        return dayOffset(millis) == -1;
    }

    public static boolean isDayBeforeYesterday(long millis) {
        return dayOffset(millis) == -2;
    }

    public static boolean isTomorrow(long millis) {
        return dayOffset(millis) == 1;
    }

    public static boolean isDayAfterTomorrow(long millis) {
        return dayOffset(millis) == 2;
    }
}
