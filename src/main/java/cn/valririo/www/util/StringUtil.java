package cn.valririo.www.util;

/** Short form of StringUtils' emptiness checks. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return StringUtils.isNotEmpty(s);
    }
}
