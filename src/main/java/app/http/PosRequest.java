package app.http;

import cn.valririo.www.http.vo.ApiRespondData;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

/**
 * A cloud API call made by a background worker that waits for it: the reply and any error go to
 * the given future, and the account's access token travels in the "accessToken" header.
 */
public class PosRequest<T> extends ApiRequest<T> {

    public PosRequest(String url, Map<String, ?> params, Class<T> resultClass,
                      RequestFuture<ApiRespondData<?>> future, String accessToken) {
        super(url, params, resultClass, url);
        if (accessToken != null) {
            addHeader("accessToken", accessToken);
        }
        setSuccessListener(future);
        setErrorListener(future);
        future.setRequest(this);
    }
}
