package cn.valririo.www.http.vo;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One reply of the cloud API, as it is posted on the bus and handed to listeners.
 * <p>
 * The server answers {"status":"success"|"error","messages":[...],"errorCode":n,"result":...}.
 * The tag is the one the request was made with, so a screen can pick out its own replies;
 * a failed connection gives a reply with the VolleyError and no status.
 */
public class ApiRespondData<T> {

    private String tag;
    private String status;
    private String[] messages;
    private Integer errorCode;
    private T result;
    private String raw;
    private VolleyError volleyError;
    private Map<String, ?> requestMap;
    private String requestJsonStr;

    public ApiRespondData() {
    }

    public boolean isSuccess() {
        return "success".equals(status);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /** The reply body as the server sent it. */
    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    /** The parameters the request was sent with. */
    public Map<String, ?> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, ?> requestMap) {
        this.requestMap = requestMap;
    }

    public String getRequestJsonStr() {
        return requestJsonStr;
    }

    public void setRequestJsonStr(String requestJsonStr) {
        this.requestJsonStr = requestJsonStr;
    }

    /** The server's messages, one per line; the network error's text when the server gave none. */
    public String getAllErrorMessage() {
        if (messages != null && messages.length > 0) {
            return String.join("\n", messages);
        }
        if (volleyError != null) {
            return getVolleyErrorString(volleyError);
        }
        return "";
    }

    /** The network error's text; the server's messages when the connection itself worked. */
    public String getVolleyErrorMessage() {
        if (volleyError != null) {
            return getVolleyErrorString(volleyError);
        }
        return getAllErrorMessage();
    }

    /** The first message of the server, or the network error's text. */
    public String getMessage() {
        if (messages != null && messages.length > 0) {
            return messages[0];
        }
        return volleyError != null ? getVolleyErrorString(volleyError) : null;
    }

    /** A readable text for a network error: the HTTP status and body, or the kind of failure. */
    public static String getVolleyErrorString(VolleyError error) {
        if (error == null) {
            return "";
        }
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
            return "HTTP " + response.statusCode + (body.isEmpty() ? "" : ": " + body);
        }
        if (error instanceof TimeoutError) {
            return "Network timeout";
        }
        if (error instanceof NoConnectionError) {
            return "No connection to the server";
        }
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }
}
