package app.http;

import app.kitchen.AppSettings;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A POST of JSON parameters to the cloud API (add it to ManagerApp.getRequestQueue()).
 * <p>
 * The reply is parsed into an {@link ApiRespondData} carrying this request's tag; its "result"
 * becomes an instance of the given class (or stays null without one). The reply goes to the
 * listener or callback when one is set, otherwise it is posted on the bus (BusProvider), where
 * the screens' onHttpRespond methods pick theirs by tag. A failed connection is delivered the
 * same way, with the VolleyError and no status.
 */
public class ApiRequest<T> extends Request<ApiRespondData<T>> {

    private static final AtomicLong TAG_SEQ = new AtomicLong();

    private final Map<String, ?> params;
    private final Class<T> resultClass;
    private final String requestTag;
    private final String sign;
    private final Map<String, String> extraHeaders = new HashMap<>();
    private ApiCallback callback;
    private Response.Listener<? super ApiRespondData<T>> successListener;
    private Response.ErrorListener errorListener;
    /** The access token the request went out with. */
    private volatile String sentToken;

    public ApiRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag) {
        this(url, params, resultClass, tag, (String) null);
    }

    public ApiRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, ApiCallback callback) {
        this(url, params, resultClass, tag, (String) null);
        this.callback = callback;
    }

    /**
     * @param sign the parameters' JSON encrypted with the account password (PasswordUtils), sent
     *             in the "sign" header so that the server can check the password without it
     *             travelling
     */
    public ApiRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, String sign) {
        super(Method.POST, url, null);
        this.params = params;
        this.resultClass = resultClass;
        this.requestTag = tag;
        this.sign = sign;
        // Volley's tag too, so that queue.cancelAll(tag) drops a screen's requests
        setTag(tag);
        setRetryPolicy(defaultRetryPolicy());
        setShouldCache(false);
    }

    void addHeader(String name, String value) {
        extraHeaders.put(name, value);
    }

    public ApiRequest<T> setSuccessListener(Response.Listener<? super ApiRespondData<T>> listener) {
        this.successListener = listener;
        return this;
    }

    public ApiRequest<T> setResponseListener(Response.Listener<? super ApiRespondData<T>> listener) {
        return setSuccessListener(listener);
    }

    public ApiRequest<T> onSuccess(Response.Listener<? super ApiRespondData<T>> listener) {
        return setSuccessListener(listener);
    }

    public ApiRequest<T> setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public ApiRequest<T> onFailure(Response.ErrorListener listener) {
        return setErrorListener(listener);
    }

    public ApiRequest<T> onError(Response.ErrorListener listener) {
        return setErrorListener(listener);
    }

    public ApiRequest<T> setCallback(ApiCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestJson().getBytes(StandardCharsets.UTF_8);
    }

    private String requestJson() {
        return params == null ? "{}" : JsonUtil.getGson().toJson(params);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> all = new HashMap<>(ApiConfig.headers);
        all.putAll(extraHeaders);
        if (sign != null) {
            all.put("sign", sign);
        }
        sentToken = all.get("accessToken");
        return all;
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            String raw = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parse(raw), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    ApiRespondData<T> parse(String raw) {
        ApiRespondData<T> data = newData();
        data.setRaw(raw);
        JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
        if (json.has("status") && !json.get("status").isJsonNull()) {
            data.setStatus(json.get("status").getAsString());
        }
        if (json.has("messages") && json.get("messages").isJsonArray()) {
            data.setMessages(JsonUtil.getGson().fromJson(json.get("messages"), String[].class));
        }
        if (json.has("errorCode") && !json.get("errorCode").isJsonNull()) {
            data.setErrorCode(json.get("errorCode").getAsInt());
        }
        JsonElement result = json.get("result");
        if (resultClass != null && result != null && !result.isJsonNull()) {
            data.setResult(JsonUtil.getGson().fromJson(result, resultClass));
        }
        return data;
    }

    private ApiRespondData<T> newData() {
        ApiRespondData<T> data = new ApiRespondData<>();
        data.setTag(requestTag);
        data.setRequestMap(params);
        data.setRequestJsonStr(requestJson());
        return data;
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        askForStorePassword(response);
        if (successListener != null) {
            successListener.onResponse(response);
        } else if (callback != null) {
            callback.success(response);
        } else {
            BusProvider.getInstance().post(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
            return;
        }
        ApiRespondData<T> data = newData();
        data.setVolleyError(error);
        if (callback != null) {
            callback.error(data);
        } else if (successListener == null) {
            BusProvider.getInstance().post(data);
        }
    }

    /**
     * The cloud refused the session's token (401: it no longer signs in, as after the store's
     * password was changed in the back office): the home asks for the store's new password
     * (UpdateStorePasswordEvent), once until the store has signed in again. A refusal of a token
     * the sign-in has already replaced asks nothing.
     */
    private void askForStorePassword(ApiRespondData<T> response) {
        Integer errorCode = response.getErrorCode();
        if (errorCode != null && errorCode == 401 && sentToken != null
                && sentToken.equals(ApiConfig.headers.get("accessToken")) && !AppSettings.isNeedLogin()) {
            AppSettings.setNeedLogin(true);
            BusProvider.getInstance().post(new UpdateStorePasswordEvent());
        }
    }

    /** A fresh tag for a request whose reply goes to its own callback. */
    public static String getRequestTag(String prefix) {
        return prefix + TAG_SEQ.incrementAndGet();
    }

    public static String getRequestTag() {
        return getRequestTag("request-");
    }

    /** 15 s, one retry: ordinary calls. */
    public static RetryPolicy defaultRetryPolicy() {
        return new DefaultRetryPolicy(15000, 1, 1f);
    }

    /** 60 s, no retry: the AI image pages are large. */
    public static RetryPolicy getAiListConfig() {
        return new DefaultRetryPolicy(60000, 0, 1f);
    }

    /** 60 s, no retry: a payment must not be sent twice. */
    public static RetryPolicy paymentRetryPolicy() {
        return new DefaultRetryPolicy(60000, 0, 1f);
    }

    /** 10 s, two retries: asking for a payment's state may be repeated. */
    public static RetryPolicy queryRetryPolicy() {
        return new DefaultRetryPolicy(10000, 2, 1f);
    }

    /** 20 s, one retry. */
    public static RetryPolicy cancelRetryPolicy() {
        return new DefaultRetryPolicy(20000, 1, 1f);
    }

    /** First wait for a customer paying: 30 s, no retry. */
    public static RetryPolicy initialWaitPolicy() {
        return new DefaultRetryPolicy(30000, 0, 1f);
    }

    /** Later waits for a customer paying: 15 s, two retries with growing timeouts. */
    public static RetryPolicy retryWaitPolicy() {
        return new DefaultRetryPolicy(15000, 2, 1.5f);
    }
}
