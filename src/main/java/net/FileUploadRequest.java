package net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.http.ApiConfig;

/**
 * A file sent to the cloud as a multipart form under the screen's tag (the reply goes on the bus):
 * the form's fields are postData's ("a=1&b=2") and those of params that postData lacks.
 */
public class FileUploadRequest<T> extends UploadRequest<T> {

    public FileUploadRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, String postData) {
        super(url, ApiConfig.headers, resultClass, tag, formData(params, postData));
    }

    private static String formData(Map<String, ?> params, String postData) {
        StringBuilder form = new StringBuilder(postData == null ? "" : postData);
        for (Map.Entry<String, ?> field : params.entrySet()) {
            if (field.getValue() == null || ("&" + form).contains("&" + field.getKey() + "=")) {
                continue;
            }
            try {
                form.append(form.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form.toString();
    }
}
