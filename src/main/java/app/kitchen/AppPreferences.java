package app.kitchen;

/** The name SortingSettings uses for the same store as {@link Prefs}. */
public class AppPreferences {
    public static String get(String key, String fallback) {
        return Prefs.getOr(key, fallback);
    }

    /** The stored text, or null when the key was never written. */
    public static String getRaw(String key) {
        return Prefs.get(key);
    }

    public static void put(String key, String value) {
        Prefs.put(key, value);
    }
}
