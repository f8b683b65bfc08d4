package cn.valririo.www.util;

/** Codes read from a card reader or scanner. */
public final class CodeUtil {
    private CodeUtil() {
    }

    /** The code without surrounding whitespace and control characters. */
    public static String normalizeCode(String code) {
        if (code == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(code.length());
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}
