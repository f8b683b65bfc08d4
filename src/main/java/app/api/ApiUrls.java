package app.api;

import app.http.ApiConfig;

/**
 * The cloud API's addresses and shared parameters under the names some files use: the same
 * values as {@link ApiConfig} (its static members are reached through this class too).
 */
public class ApiUrls extends ApiConfig {

    public static String url(String base, String path) {
        return ApiConfig.buildUrl(base, path);
    }
}
