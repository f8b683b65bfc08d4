package cn.valririo.www.util;

import java.util.Collection;

/** Null-safe emptiness checks for lists (the same rules as CollectionUtil). */
public final class ListUtil {
    private ListUtil() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean hasItems(Collection<?> c) {
        return !isEmpty(c);
    }
}
