/*
 * Decides whether a promotion rule applies at a moment through three checks in order: the day
 * fields of a cron expression, the excluded days or periods, and the clock ranges. A failing check
 * returns false at once. When ranges are given, the range check alone can answer true. matches and
 * number parse one cron field, turning month and weekday names into Calendar's numbers.
 */
package cn.leapad.valririo.checkout.discount.rule.promotion;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PromotionUtils implements Serializable {

    private static final String[] DAY_NAMES = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    private static final String[] MONTH_NAMES = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * Whether a promotion rule may be used at the time: its cron expression (seconds minutes hours
     * day-of-month month day-of-week [year]; its day fields decide) takes the day, no excluded date
     * (comma separated: a day yyyy-MM-dd, or a period "from~to" of datetimes) holds it, and it lies
     * in one of the time ranges (comma separated HH:mm-HH:mm). An empty part allows any time.
     */
    public static boolean canUseRuleAtTheTime(Date time, String cronExpression, String excludeDateTime, String cronTimeRanges) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        if (cronExpression != null && !cronExpression.trim().isEmpty()) {
            // With fewer than six fields the expression is ignored, and the seconds, minutes and
            // hours fields are never read.
            String[] fields = cronExpression.trim().split("\\s+");
            // Through firstName 1, SUN maps to 1 and MON to 2, as in Calendar.DAY_OF_WEEK, and JAN
            // maps to 1, against MONTH + 1.
            if (fields.length >= 6 && !(matches(fields[3], calendar.get(Calendar.DAY_OF_MONTH), null, 1)
                    && matches(fields[4], calendar.get(Calendar.MONTH) + 1, MONTH_NAMES, 1)
                    && matches(fields[5], calendar.get(Calendar.DAY_OF_WEEK), DAY_NAMES, 1)
                    && (fields.length < 7 || matches(fields[6], calendar.get(Calendar.YEAR), null, 0)))) {
                return false;
            }
        }
        // Both checks below compare text in this fixed-width format, so text order is time order.
        // A single excluded day matches by prefix, a period by its inclusive bounds.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
        if (excludeDateTime != null) {
            for (String excluded : excludeDateTime.split(",")) {
                String[] period = excluded.trim().split("~");
                if (period.length == 2 ? now.compareTo(period[0].trim()) >= 0 && now.compareTo(period[1].trim()) <= 0
                        : !period[0].isEmpty() && now.startsWith(period[0])) {
                    return false;
                }
            }
        }
        if (cronTimeRanges == null || cronTimeRanges.trim().isEmpty()) {
            return true;
        }
        // Characters 11 to 15 are HH:mm. The range 09:00-17:30 takes 17:30 but not 17:31, and a
        // range ending before it starts, such as 22:00-02:00, matches no clock.
        String clock = now.substring(11, 16);
        for (String range : cronTimeRanges.split(",")) {
            String[] bounds = range.trim().split("-");
            if (bounds.length == 2 && clock.compareTo(bounds[0].trim()) >= 0 && clock.compareTo(bounds[1].trim()) <= 0) {
                return true;
            }
        }
        return false;
    }

    /** One cron field against a value: *, ?, lists, ranges, steps and names; L, W and # take any day. */
    private static boolean matches(String field, int value, String[] names, int firstName) {
        for (String part : field.toUpperCase(Locale.US).split(",")) {
            if (part.equals("*") || part.equals("?") || part.contains("L") || part.contains("W") || part.contains("#")) {
                return true;
            }
            int step = 1;
            int slash = part.indexOf('/');
            if (slash >= 0) {
                step = Integer.parseInt(part.substring(slash + 1));
                part = part.substring(0, slash);
            }
            int from;
            int to;
            if (part.equals("*")) {
                from = firstName > 0 ? firstName : Integer.MIN_VALUE;
                to = Integer.MAX_VALUE;
            } else {
                String[] range = part.split("-");
                from = number(range[0], names, firstName);
                // For a step such as 1/5 in the day of month, from is 1 and the end is open, so
                // days 1, 6, 11 and so on match.
                to = range.length > 1 ? number(range[1], names, firstName) : (slash >= 0 ? Integer.MAX_VALUE : from);
            }
            if (value >= from && value <= to && (from == Integer.MIN_VALUE || (value - from) % step == 0)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String text, String[] names, int firstName) {
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(text)) {
                    return i + firstName;
                }
            }
        }
        // Text that is neither a listed name nor a number makes parseInt throw
        // NumberFormatException, which escapes canUseRuleAtTheTime.
        return Integer.parseInt(text);
    }
}
