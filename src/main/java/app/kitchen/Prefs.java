package app.kitchen;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/**
 * The settings store behind AppSettings: one private SharedPreferences file of string values.
 * get returns null for a key never written; getOr returns the fallback then. A value of null is
 * stored as a removal.
 */
public class Prefs {
    public static final String FILE = "app_settings";

    private static SharedPreferences store() {
        return ManagerApp.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return store().getString(key, null);
    }

    public static String getOr(String key, String fallback) {
        return store().getString(key, fallback);
    }

    public static void put(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            store().edit().putString(key, value).apply();
        }
    }

    public static void remove(String key) {
        store().edit().remove(key).apply();
    }
}
