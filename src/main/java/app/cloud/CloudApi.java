package app.cloud;

import android.net.Uri;

import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;

/**
 * The cloud back office's web pages. A page opens in a WebView through a one-time token: the
 * "oauth-token" call returns it as the reply's result (a string), and the page address carries it
 * with the page path as returnUrl.
 */
public class CloudApi {

    private CloudApi() {
    }

    /** A token request, already queued; the caller sets its listeners on it. */
    public static ApiRequest<String> newRequest(String url) {
        ApiRequest<String> request = new ApiRequest<>(url, ApiConfig.commonParams, String.class, url);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Asks for a token; the reply arrives on the bus with the given tag. */
    public static void requestToken(String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "oauth-token"),
                ApiConfig.commonParams, String.class, tag));
    }

    /** The address that signs in with the token and opens the page at path. */
    public static String buildOauthUrl(String token, String path) {
        return ApiConfig.buildUrl(ApiConfig.baseUrl, "oauth?token=" + Uri.encode(token) + "&returnUrl=" + path);
    }

    /** The ordering pages open in the order mode of the back office. */
    public static String buildOrderModeUrl(String token, String path) {
        return buildOauthUrl(token, path) + "&mode=order";
    }
}
