package app.config2;

/**
 * Helpers for the orders that come from outside the till (web shops and delivery platforms).
 */
public class OrderExtUtil {
    /** The store's own channels ("ZIYING_…", self-run), as against the third-party platforms. */
    private static final String LOCAL_SOURCE_PREFIX = "ZIYING";

    /**
     * Whether the order source is one of the store's own channels rather than a third-party
     * platform such as MEITUAN_WAIMAI or ELEME_WAIMAI.
     */
    public static boolean isLocalSource(String orderSource) {
        return orderSource != null && orderSource.startsWith(LOCAL_SOURCE_PREFIX);
    }
}
