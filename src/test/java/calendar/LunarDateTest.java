package calendar;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarDateTest {

    @Test
    public void solarDaysGetTheirLunarYearMonthAndDay() {
        assertArrayEquals(new String[]{"甲辰", "正月", "初一"}, new LunarDate(2024, 2, 10).getLunarDate());
        assertArrayEquals(new String[]{"癸卯", "腊月", "三十"}, new LunarDate(2024, 2, 9).getLunarDate());
        assertArrayEquals(new String[]{"癸卯", "闰二月", "初一"}, new LunarDate(2023, 3, 22).getLunarDate());
        assertArrayEquals(new String[]{"甲辰", "八月", "十五"}, new LunarDate(2024, 9, 17).getLunarDate());
    }
}
