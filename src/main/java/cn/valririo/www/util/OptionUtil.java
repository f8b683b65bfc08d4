package cn.valririo.www.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one value out of a JSON object kept as text (option values, payment terminal replies,
 * notice data). Text that is empty or not a JSON object gives null (or the given default).
 */
public final class OptionUtil {
    private OptionUtil() {
    }

    private static JSONObject object(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The value under key as text; null when absent or JSON null. */
    public static String getString(String json, String key) {
        JSONObject o = object(json);
        if (o == null || !o.has(key) || o.isNull(key)) {
            return null;
        }
        return String.valueOf(o.opt(key));
    }

    /** The value under key as a whole number; fallback when absent or not a number. */
    public static int getInt(String json, String key, int fallback) {
        JSONObject o = object(json);
        return o == null ? fallback : o.optInt(key, fallback);
    }

    /** The array under key; fallback when absent or not an array. */
    public static JSONArray getJSONArray(String json, String key, JSONArray fallback) {
        JSONObject o = object(json);
        if (o == null) {
            return fallback;
        }
        JSONArray a = o.optJSONArray(key);
        return a == null ? fallback : a;
    }
}
