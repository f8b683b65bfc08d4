package app.http;

import cn.valririo.www.app.ManagerApp;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.util.Map;

/**
 * Calls of the cloud API whose reply goes to an {@link ApiCallback} rather than the bus.
 * <p>
 * The second argument is the caller's context, or the session's access token (then sent as the
 * "accessToken" header); a timeout of null or 0 keeps the default retry policy.
 */
public class HttpClient {

    private HttpClient() {
    }

    public static <T> ApiRequest<T> post(String url, Object contextOrToken, Map<String, ?> params, Class<T> resultClass,
                                         Integer timeoutMs, ApiCallback callback) {
        return post(url, contextOrToken, params, resultClass, timeoutMs, callback, null);
    }

    public static <T> ApiRequest<T> post(String url, Object contextOrToken, Map<String, ?> params, Class<T> resultClass,
                                         Integer timeoutMs, ApiCallback callback, RetryPolicy retryPolicy) {
        ApiRequest<T> request = new ApiRequest<>(url, params, resultClass, ApiRequest.getRequestTag(), callback);
        return send(request, contextOrToken, timeoutMs, retryPolicy);
    }

    public static <T> ApiRequest<T> request(String url, Object contextOrToken, Map<String, ?> params, Class<T> resultClass,
                                            Integer timeoutMs, ApiCallback callback) {
        return post(url, contextOrToken, params, resultClass, timeoutMs, callback, null);
    }

    /** @param sign the parameters' JSON signed with the account password, sent in the "sign" header */
    public static <T> ApiRequest<T> request(String url, Object contextOrToken, Map<String, ?> params, Class<T> resultClass,
                                            Integer timeoutMs, String sign, ApiCallback callback) {
        ApiRequest<T> request = new ApiRequest<>(url, params, resultClass, ApiRequest.getRequestTag(), sign);
        request.setCallback(callback);
        return send(request, contextOrToken, timeoutMs, null);
    }

    /** A call with extra headers and the caller's own tag. */
    public static <T> ApiRequest<T> postRequest(String url, Map<String, String> headers, Object contextOrToken,
                                                Map<String, ?> params, Class<T> resultClass, Integer timeoutMs,
                                                String tag, ApiCallback callback) {
        ApiRequest<T> request = new ApiRequest<>(url, params, resultClass, tag, callback);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        return send(request, contextOrToken, timeoutMs, null);
    }

    private static <T> ApiRequest<T> send(ApiRequest<T> request, Object contextOrToken, Integer timeoutMs,
                                          RetryPolicy retryPolicy) {
        if (contextOrToken instanceof String) {
            request.addHeader("accessToken", (String) contextOrToken);
        }
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        } else if (timeoutMs != null && timeoutMs > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        }
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
