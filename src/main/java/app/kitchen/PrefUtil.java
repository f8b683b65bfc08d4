package app.kitchen;

/** The name the print settings use for the same store as {@link Prefs}. */
public class PrefUtil {
    public static String getString(String key, String fallback) {
        return Prefs.getOr(key, fallback);
    }
}
