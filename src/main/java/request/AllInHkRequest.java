package request;

import com.android.volley.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

import app.http.ApiRequest;
import cn.valririo.www.util.JsonUtil;

/**
 * A transaction sent to the AllInHK payment terminal on the shop's network
 * (http://terminal:9801/trans): the parameters go as JSON, the terminal's JSON answer comes back
 * as the reply's raw text. The cloud's headers are not sent to the terminal; the last argument
 * names the terminal, as the url already does.
 */
public class AllInHkRequest<T> extends ApiRequest<T> {
    private final Map<String, ?> params;

    public AllInHkRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, String terminal) {
        super(url, params, resultClass, tag);
        this.params = params;
    }

    /** The JSON the terminal is sent. */
    public String getRequestData() {
        return params == null ? "{}" : JsonUtil.getGson().toJson(params);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>();
    }
}
