/*
 * Each check treats null exactly like an empty collection, map or array, so callers can test a
 * possibly null value without a separate null check. Every isNotEmpty overload simply negates its
 * isEmpty counterpart.
 */
package cn.valririo.www.util;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks for lists, sets, maps and arrays. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    public static boolean isNotEmpty(Object[] a) {
        return !isEmpty(a);
    }

    /**
     * isNullOrEmpty, hasItems and hasElements add no rule of their own. They return isEmpty, or
     * its negation, for a collection.
     */
    public static boolean isNullOrEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean hasItems(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean hasElements(Collection<?> c) {
        return !isEmpty(c);
    }
}
