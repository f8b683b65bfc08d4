package calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A day of the solar (Gregorian) calendar with its date in the Chinese lunar calendar, as the
 * date picker hands it back (birthdays are kept in both). The lunar side comes from ICU's
 * ChineseCalendar.
 */
public class LunarDate {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int year;
    private final int month;
    private final int day;

    /** A solar date; month 1 to 12. */
    public LunarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** {year, month (1-12), day} of the solar date. */
    public int[] getSolarDate() {
        return new int[]{year, month, day};
    }

    public int[] getSolar() {
        return getSolarDate();
    }

    public int[] getYearMonthDay() {
        return getSolarDate();
    }

    /** {year, month, day} of the lunar date as written, e.g. {"甲辰", "正月", "初一"}. */
    public String[] getLunarDate() {
        ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        int cycleYear = lunar.get(ChineseCalendar.YEAR) - 1;
        String yearText = "" + STEMS.charAt(cycleYear % 10) + BRANCHES.charAt(cycleYear % 12);
        String monthText = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + MONTHS[lunar.get(Calendar.MONTH)] + "月";
        return new String[]{yearText, monthText, dayText(lunar.get(Calendar.DAY_OF_MONTH))};
    }

    public String[] getLunarTexts() {
        return getLunarDate();
    }

    static String dayText(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}
