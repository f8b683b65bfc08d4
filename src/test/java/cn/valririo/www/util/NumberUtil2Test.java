package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/** The number rules the sorting screens and the local tables rest on. */
public class NumberUtil2Test {

    @Test
    public void quantityTextKeepsThreeDecimalsHalfUpWithoutTrailingZeros() {
        assertEquals("1.235", NumberUtil2.formatNumber(new BigDecimal("1.2345")));
        assertEquals("2.5", NumberUtil2.formatQuantity(new BigDecimal("2.500")));
        assertEquals("10", NumberUtil2.formatNumber(new BigDecimal("1E+1")));
        assertEquals("0", NumberUtil2.formatNumber(null));
        assertEquals("-0.5", NumberUtil2.formatNumber(new BigDecimal("-0.4999")));
    }

    @Test
    public void moneyTextAlwaysHasTwoDecimals() {
        assertEquals("2.01", NumberUtil2.formatMoney(new BigDecimal("2.005")));
        assertEquals("3.00", NumberUtil2.formatAmount(new BigDecimal("3")));
        assertEquals("0.00", NumberUtil2.formatMoney(null));
    }

    @Test
    public void databaseTextReadsBackAsTheSameNumber() {
        BigDecimal qty = new BigDecimal("12.3456789");
        String stored = NumberUtil2.formatDecimal(qty);
        assertEquals(0, NumberUtil2.parseDecimal(stored).compareTo(qty));
        assertNull(NumberUtil2.formatDecimal(null));
    }

    @Test
    public void typedTextThatIsNotANumber() {
        assertEquals(0, NumberUtil2.parseQuantity("").signum());
        assertEquals(0, NumberUtil2.parseQuantity("1.2.3").signum());
        assertNull(NumberUtil2.toBigDecimal("abc"));
        assertTrue(NumberUtil2.isNumeric(" 0.75 "));
        assertFalse(NumberUtil2.isNumeric("-"));
    }

    @Test
    public void uidsStrictlyIncrease() {
        long a = NumberUtil2.generateUid();
        long b = NumberUtil2.generateUid();
        long c = NumberUtil.createUid();
        assertTrue(a < b && b < c);
    }
}
