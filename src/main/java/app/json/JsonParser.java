package app.json;

import com.google.gson.JsonElement;

import java.util.List;

import cn.valririo.www.util.JsonUtil;

/** JSON replies to objects with the shared Gson (see JsonUtil). */
public final class JsonParser {
    private JsonParser() {
    }

    public static JsonElement parseString(String json) {
        return com.google.gson.JsonParser.parseString(json);
    }

    public static <T> T parse(String json, Class<T> type) {
        return JsonUtil.fromJson(json, type);
    }

    /** The array under key of a JSON object, as a list of type (empty when absent). */
    public static <T> List<T> parseList(String json, String key, Class<T> type) {
        return JsonUtil.parseList(json, key, type);
    }

    /** The object under key of a JSON object as type; null when absent. */
    public static <T> T parseObject(String json, String key, Class<T> type) {
        JsonElement root = parseString(json);
        if (root == null || !root.isJsonObject()) {
            return null;
        }
        JsonElement e = root.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : JsonUtil.getGson().fromJson(e, type);
    }
}
