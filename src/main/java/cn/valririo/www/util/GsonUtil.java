package cn.valririo.www.util;

import com.google.gson.Gson;

/** The shared Gson of JsonUtil under the name some tables use. */
public final class GsonUtil {
    private GsonUtil() {
    }

    public static Gson getGson() {
        return JsonUtil.getGson();
    }

    public static Gson getInstance() {
        return JsonUtil.getGson();
    }
}
