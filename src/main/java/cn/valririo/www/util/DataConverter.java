package cn.valririo.www.util;

/**
 * Conversions of card data read as text.
 */
public final class DataConverter {
    private DataConverter() {
    }

    /** A hex string in upper case, as the card's "hex" data type shows it: "0aff" gives "0AFF". */
    public static String convertHex(String hex) {
        return hex == null ? null : hex.toUpperCase(java.util.Locale.ROOT);
    }
}
