package app.rfid.sync;

import com.android.volley.AuthFailureError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.http.ApiRequest;

/**
 * A POST of a JSON text to the self-sale identification box on the shop's network (PC host
 * API), with the headers the caller sets (its signature); the box's JSON answer comes back as the
 * reply's raw text. The cloud's headers are not sent to the box.
 */
public class PcHostRequest<T> extends ApiRequest<T> {
    private final String body;
    private final Map<String, String> headers = new HashMap<>();

    public PcHostRequest(String url, String body, Class<T> resultClass, String tag) {
        super(url, null, resultClass, tag);
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers.clear();
        this.headers.putAll(headers);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>(headers);
    }
}
