package cn.valririo.www.util;

import android.database.Cursor;

import java.math.BigDecimal;

/**
 * Reads a column by name. Decimals are stored as text and read back through NumberUtil2, so they
 * never pass through a double; a missing column or a NULL reads as null (decimal, text) or 0.
 */
public final class CursorDecimalReader {
    private CursorDecimalReader() {
    }

    private static int column(Cursor c, String name) {
        int i = c.getColumnIndex(name);
        return i >= 0 && !c.isNull(i) ? i : -1;
    }

    public static BigDecimal read(Cursor c, String name) {
        int i = column(c, name);
        return i < 0 ? null : NumberUtil2.toBigDecimal(c.getString(i));
    }

    public static String readString(Cursor c, String name) {
        int i = column(c, name);
        return i < 0 ? null : c.getString(i);
    }

    public static int getInt(Cursor c, String name) {
        int i = column(c, name);
        return i < 0 ? 0 : c.getInt(i);
    }

    public static long readLong(Cursor c, String name) {
        int i = column(c, name);
        return i < 0 ? 0L : c.getLong(i);
    }

}
