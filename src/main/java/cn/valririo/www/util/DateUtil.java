package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the program stores and sends them: "yyyy-MM-dd HH:mm:ss" for a moment, "yyyy-MM-dd" for
 * a day, both in the device's time zone. Such text sorts in time order, so callers compare it as
 * text too.
 */
public final class DateUtil {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";
    public static final String TIME = "HH:mm:ss";

    private DateUtil() {
    }

    private static SimpleDateFormat fmt(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT);
    }

    /** Pattern names some screens pass instead of a pattern. */
    private static String pattern(String key) {
        if (key == null) {
            return DATE_TIME;
        }
        switch (key) {
            case "onlyTime":
                return "HH:mm";
            case "YMD":
                return DATE;
            case "FLOW_TITLE":
                return "yyyy-MM-dd HH:mm";
            default:
                return key;
        }
    }

    // ---- now

    public static String now() { return fmt(DATE_TIME).format(new Date()); }

    public static String formatNow() { return fmt("yyyyMMddHHmmss").format(new Date()); }

    public static String nowTimestamp() { return String.valueOf(System.currentTimeMillis()); }

    public static long getTimestamp() { return System.currentTimeMillis(); }

    public static String today() { return fmt(DATE).format(new Date()); }

    public static String getTime() { return fmt(TIME).format(new Date()); }

    // ---- offsets

    /** The day that is days from today ("yyyy-MM-dd"); negative days go back. */
    public static String getDateAfterDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return fmt(DATE).format(c.getTime());
    }

    /** This moment days from now ("yyyy-MM-dd HH:mm:ss"). */
    public static String getDateTimeByDayOffset(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return fmt(DATE_TIME).format(c.getTime());
    }

    /** millis moved by amount of the Calendar field. */
    public static long add(long millis, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    /** A day ("yyyy-MM-dd", or the day part of a moment) moved by days; the text when unreadable. */
    public static String addDays(String day, int days) {
        Date d = parse(day, DATE);
        if (d == null) {
            return day;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return fmt(DATE).format(c.getTime());
    }

    /** text (in pattern) moved by amount of the Calendar field, in the same pattern. */
    public static String addToDate(String text, String pattern, int field, int amount) {
        Date d = parse(text, pattern);
        if (d == null) {
            return text;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(field, amount);
        return fmt(pattern).format(c.getTime());
    }

    // ---- parsing

    private static Date parse(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        try {
            return fmt(pattern).parse(t);
        } catch (ParseException e) {
            // a day where a moment was expected, or the other way round
            try {
                return fmt(t.length() <= 10 ? DATE : DATE_TIME).parse(t);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as a Date; null when empty or unreadable. */
    public static Date parseDateTime(String text) {
        return parse(text, DATE_TIME);
    }

    public static java.sql.Time stringToTime(String text) {
        Date d = parse(text, TIME);
        return d == null ? null : new java.sql.Time(d.getTime());
    }

    /** Milliseconds of a day or moment; 0 when unreadable. */
    public static long parseDateMillis(String text) {
        Date d = parse(text, DATE_TIME);
        return d == null ? 0L : d.getTime();
    }

    /** Seconds since the epoch of a moment; 0 when unreadable. */
    public static long toSeconds(String text) {
        Date d = parseDateTime(text);
        return d == null ? 0L : TimeUnit.MILLISECONDS.toSeconds(d.getTime());
    }

    // ---- formatting

    private static Date asDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof Long) {
            return new Date((Long) value);
        }
        return value == null ? null : parseDateTime(value.toString());
    }

    /** A date (Date or text) as "yyyy-MM-dd"; "" for null. */
    public static String formatDate(Object value) {
        return format(value, DATE);
    }

    /** A date (Date or text) in pattern, or in one of the named patterns ("onlyTime", "YMD"). */
    public static String formatDate(Object value, String patternOrKey) {
        return format(value, patternOrKey);
    }

    /** A day from its year, month (1-12) and day of month: "yyyy-MM-dd". */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    public static String format(Object value, String patternOrKey) {
        Date d = asDate(value);
        if (d == null) {
            return value == null ? "" : value.toString();
        }
        return fmt(pattern(patternOrKey)).format(d);
    }

    public static String formatDateTime(Object value) {
        Date d = asDate(value);
        return d == null ? null : fmt(DATE_TIME).format(d);
    }

    public static String formatDateTime(Object value, String patternOrKey) {
        return format(value, patternOrKey);
    }

    /** A day as "yyyy-MM-dd 00:00:00", the form a range query starts with. */
    public static String getFullDateStr(Object value) {
        Date d = value instanceof int[] ? parse(formatDate(((int[]) value)[0], ((int[]) value)[1], ((int[]) value)[2]), DATE) : asDate(value);
        return d == null ? "" : fmt(DATE).format(d) + " 00:00:00";
    }

    /** A lunar "yyyy-MM-dd" shown as month and day ("MM-dd"), the part a birthday repeats on. */
    public static String formatLunarDate(String text) {
        return text == null || text.length() < 10 ? text : text.substring(5, 10);
    }

    /** A birthday as "yyyy-MM-dd" (its time part dropped). */
    public static String formatBirthday(Object value) {
        String s = value instanceof Date ? fmt(DATE).format((Date) value) : value == null ? "" : value.toString();
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    /** A duration in minutes in its largest whole unit: "2天", "3小时" or "45分钟". */
    public static String getTimeUnitName(Integer minutes) {
        if (minutes == null || minutes <= 0) {
            return "";
        }
        if (minutes % 1440 == 0) {
            return minutes / 1440 + "天";
        }
        if (minutes % 60 == 0) {
            return minutes / 60 + "小时";
        }
        return minutes + "分钟";
    }

    // ---- comparing

    /** Whole days from start to end (days or moments; negative when end is earlier). */
    public static int daysBetween(String start, String end) throws ParseException {
        Date s = parse(start, DATE);
        Date e = parse(end, DATE);
        if (s == null || e == null) {
            throw new ParseException(s == null ? start : end, 0);
        }
        Calendar a = Calendar.getInstance();
        a.setTime(s);
        Calendar b = Calendar.getInstance();
        b.setTime(e);
        long da = Date.UTC(a.get(Calendar.YEAR) - 1900, a.get(Calendar.MONTH), a.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long db = Date.UTC(b.get(Calendar.YEAR) - 1900, b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return (int) TimeUnit.MILLISECONDS.toDays(db - da);
    }

    /** first is not later than second (both dates or moments as text, or Date). */
    public static boolean isNotAfter(Object first, Object second) {
        Date a = asDate(first);
        Date b = asDate(second);
        if (a == null || b == null) {
            return false;
        }
        return !a.after(b);
    }

    /** first is strictly earlier than second. */
    public static boolean isBefore(Object first, Object second) {
        Date a = asDate(first);
        Date b = asDate(second);
        return a != null && b != null && a.before(b);
    }
}
