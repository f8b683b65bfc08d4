package cn.valririo.www.hardware.printer.oject;

/**
 * Checks on the digit strings of cards and config values.
 */
public final class CardStringUtil {
    private CardStringUtil() {
    }

    /** True for a non-empty string of decimal digits only, which Integer.parseInt can read when short enough. */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
