package app.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of the cloud API and the parameters every request carries.
 * <p>
 * The host is a setting ("api_host" in the "api_config" preferences); {@link #setHost} changes it
 * at run time: baseUrl holds it, and commonParams the parameters every request carries.
 * The account parameters and the token headers are filled at sign-in ({@link #setSession}).
 */
public class ApiConfig {

    private static final String PREFS = "api_config";
    private static final String KEY_HOST = "api_host";
    private static final String DEFAULT_HOST = "http://127.0.0.1:8080/";
    private static final String KEY_FILE_HOST = "file_host";
    private static final String DEFAULT_FILE_HOST = "https://files.example/";

    public static String baseUrl;
    /** Port of the API host, -1 when the address names none. */
    public static int port;
    /** Product images are served under the host's "files/" path. */
    public static String photoUrlPrefix;
    /** Product trace page; #{userId} and #{barcode} are filled by the label printers. */
    public static String traceUrl;

    /** Host of the cloud's file store (learned AI pictures are kept there); a setting ("file_host"). */
    public static String fileHost = DEFAULT_FILE_HOST;

    /** Parameters sent with every request: the signed-in account. */
    public static final Map<String, String> commonParams = new HashMap<>();

    /** Headers sent with every request: the account and its access token. */
    public static final Map<String, String> headers = new HashMap<>();

    static {
        applyHost(DEFAULT_HOST);
    }

    /** Reads the host setting; called when the application starts. */
    public static void init(Context context) {
        applyHost(prefs(context).getString(KEY_HOST, DEFAULT_HOST));
        String file = prefs(context).getString(KEY_FILE_HOST, DEFAULT_FILE_HOST);
        fileHost = file.endsWith("/") ? file : file + "/";
    }

    /** Saves the file host setting and uses it from now on. */
    public static void setFileHost(Context context, String url) {
        prefs(context).edit().putString(KEY_FILE_HOST, url).apply();
        fileHost = url.endsWith("/") ? url : url + "/";
    }

    /** Saves the host setting and uses it from now on. */
    public static void setHost(Context context, String url) {
        prefs(context).edit().putString(KEY_HOST, url).apply();
        applyHost(url);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void applyHost(String url) {
        String base = url.endsWith("/") ? url : url + "/";
        baseUrl = base;
        port = java.net.URI.create(base).getPort();
        photoUrlPrefix = base + "files/";
        traceUrl = base + "trace?userId=#{userId}&barcode=#{barcode}";
    }

    /** Fills the account parameters and token headers after a sign-in; nulls clear them. */
    public static void setSession(String account, String accessToken) {
        commonParams.clear();
        headers.clear();
        if (account != null) {
            commonParams.put("account", account);
            headers.put("account", account);
        }
        if (accessToken != null) {
            headers.put("accessToken", accessToken);
        }
    }

    /** Joins a base address and a path with exactly one slash between them. */
    public static String buildUrl(String base, String path) {
        if (base == null) {
            base = baseUrl;
        }
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    /** A path on the API host. */
    public static String buildUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String getUrl(String base, String path) {
        return buildUrl(base, path);
    }

    /** A path of the account ("auth/...") API, which lives on the same host. */
    public static String getUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String buildAuthUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String getImageUrlPrefix() {
        return photoUrlPrefix;
    }

    public static String getImageBaseUrl() {
        return photoUrlPrefix;
    }

    public static String getImageHost() {
        return photoUrlPrefix;
    }
}
