package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** The program's shared Gson and a few JSON helpers. */
public final class JsonUtil {
    private static Gson gson;

    private JsonUtil() {
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        }
        return gson;
    }

    /** Drops the shared Gson; the next use builds a new one. */
    public static synchronized void clear() {
        gson = null;
    }

    public static String toJson(Object value) {
        return getGson().toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return getGson().fromJson(json, type);
    }

    /** A JSON array as a list of type; null or empty text gives an empty list. */
    public static <T> List<T> jsonToList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonArray()) {
            for (JsonElement e : root.getAsJsonArray()) {
                list.add(getGson().fromJson(e, type));
            }
        }
        return list;
    }

    /** The array under key of a JSON object, as a list of type (empty when absent). */
    public static <T> List<T> parseList(String json, String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonObject()) {
            JsonElement e = root.getAsJsonObject().get(key);
            if (e != null && e.isJsonArray()) {
                JsonArray array = e.getAsJsonArray();
                for (JsonElement item : array) {
                    list.add(getGson().fromJson(item, type));
                }
            }
        }
        return list;
    }

    /** The value under key of a JSON object as text; null when absent or not an object. */
    public static String getString(String json, String key) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject o = root.getAsJsonObject();
            JsonElement e = o.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
