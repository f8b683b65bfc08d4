package prefs;

import app.kitchen.Prefs;

/** The name the invoice settings use for the same store as app.kitchen.Prefs; unset reads as "". */
public class PreferenceStore {
    public static String getString(String key) {
        return Prefs.getOr(key, "");
    }

    public static void putString(String key, String value) {
        Prefs.put(key, value);
    }
}
