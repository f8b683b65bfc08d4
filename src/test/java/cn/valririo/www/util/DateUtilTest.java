package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/** The day arithmetic behind the pick-list date range (at most 7 days) and the stored dates. */
public class DateUtilTest {

    @Test
    public void daysBetweenCountsCalendarDays() {
        assertEquals(7, DateUtil.daysBetween("2026-12-10", "2026-12-17"));
        assertEquals(8, DateUtil.daysBetween("2026-03-25", "2026-04-02"));
        assertEquals(0, DateUtil.daysBetween("2026-12-10 00:00:01", "2026-12-10 23:59:59"));
        assertEquals(-1, DateUtil.daysBetween("2026-01-01", "2025-12-31"));
    }

    @Test
    public void dayOffsetsAreRelativeToToday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -6);
        String sixDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
        assertEquals(sixDaysAgo, DateUtil.getDateAfterDays(-6));
        assertEquals(6, DateUtil.daysBetween(DateUtil.getDateAfterDays(-6), DateUtil.getTodayDate()));
    }

    @Test
    public void storedMomentsReadBackAndCompare() {
        String text = "2026-12-16 09:30:05";
        assertEquals(text, DateUtil.formatDateTime(DateUtil.parseDateTime(text)));
        assertTrue(DateUtil.isNotAfter("2026-12-16 09:30:05", text));
        assertFalse(DateUtil.isBefore(text, "2026-12-16 09:30:05"));
        assertEquals("2026-12-09", DateUtil.addDays("2026-12-16", -7));
    }
}
