package net;

import com.android.volley.toolbox.RequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * A file sent to the cloud as a multipart form (such as a product picture): the form's text fields
 * come from postData ("a=1&b=2"), the file from setFileInfo. The reply is read as every cloud
 * reply is, and goes to the future, which a background thread may wait on.
 */
public class UploadRequest<T> extends ApiRequest<T> {
    private final String boundary = "----ValririoUpload" + System.nanoTime();
    private final Map<String, String> headers;
    private final String postData;
    private String fieldName;
    private String fileName;
    private String filePath;
    private String mimeType;

    public UploadRequest(String url, Map<String, String> headers, Class<T> resultClass,
                         RequestFuture<ApiRespondData<T>> future, String postData) {
        super(url, null, resultClass, ApiRequest.getRequestTag("upload-"));
        this.headers = new HashMap<>(headers);
        this.postData = postData;
        setSuccessListener(future);
        setErrorListener(future);
    }

    /** A file whose reply goes to the request's callback, or on the bus under tag. */
    protected UploadRequest(String url, Map<String, String> headers, Class<T> resultClass, String tag, String postData) {
        super(url, null, resultClass, tag);
        this.headers = new HashMap<>(headers);
        this.postData = postData;
    }

    /** The file part: its form field, the file name the server is told, where it is, its type. */
    public void setFileInfo(String fieldName, String fileName, String filePath, String mimeType) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (postData != null && !postData.isEmpty()) {
                for (String pair : postData.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                            + value + "\r\n");
                }
            }
            if (filePath != null) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n");
                body.write(Files.readAllBytes(new File(filePath).toPath()));
                write(body, "\r\n");
            }
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException("upload body of " + filePath, e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
