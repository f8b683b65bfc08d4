/*
 * Posts an invoice request to the configured service URL and returns the INDEX field of the
 * server's reply. The JSON request is first passed through buildXml, and the response body goes
 * through the d_2.b_2 chain before being parsed as a JSON object. The URL is read from
 * InvoiceConfig on every call, so a changed setting applies to the next send. sendAsync and
 * sendSync set up and read the connection the same way. sendAsync reports the result or the error
 * through a Callback. sendSync returns the value or throws.
 */
package app.invoice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import jd.d_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

public class InvoiceHttpClient {
    // Converts the JSON request into the XML body sent to the invoice server
    private static String buildXml(String json){
        // Both send methods build their body here, so changing this path list changes every
        // request this class sends.
        jd.a_2.b_2  builder = new jd.a_2.b_2(json);
        return builder.b("/FUNCTIONCODE")
                .b("/SELLERID")
                .b("/POSID")
                .b("/POSSN")
                .b("/SYSTIME")
                .a().toString();
    }

    /**
     * All the work runs on the calling thread, and the callback fires before this method returns.
     * A caller that must not block has to call it from a thread of its own.
     */
    public void sendAsync(String json,Callback callback) {
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            URL url = new URL(InvoiceConfig.getServiceUrl());
            con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setConnectTimeout(30000); // 超时时间
            con.setReadTimeout(30000); // 超时时间
            con.setUseCaches(false); // 是否启用缓存
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The body is encoded before the headers are set because Content-Length must carry its
            // exact byte count.
            byte[] out = buildXml(json).getBytes();
            con.setRequestProperty("Content-Length", String.valueOf(out.length));
            con.setRequestProperty("contentType", "application/xml; charset=UTF-8");
            // HttpURLConnection rejects request headers and settings with IllegalStateException
            // once connected, so all of them must come before this call.
            con.connect();
            OutputStream os = con.getOutputStream();
            os.write(out);
            os.flush();
            // The body must be fully written and closed before getResponseCode. That call waits
            // for the reply for up to the 30-second read timeout and then throws an IOException.
            os.close();

            int status = con.getResponseCode();

            // Only status 200 counts as success. Every other code goes to the error branch, other
            // 2xx codes included.
            if (status == 200) {
                is = con.getInputStream();
                int len;
                byte[] data = new byte[1024];
                ByteArrayOutputStream builder = new ByteArrayOutputStream();

                if (is != null) {
                    // The body is read in chunks of up to 1024 bytes until read returns -1, which
                    // marks the end of the stream.
                    while ((len = is.read(data, 0, data.length)) != -1) {
                        builder.write(data, 0, len);
                    }
                }

                String response = builder.toString().trim();
                AppLog.i("robin--->response=" + response);

                // The XML response is converted to JSON
                ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());

                // The reply must come out of this chain as text that parses as one JSON object, or
                // the catch below reports the failure.
                String result = new d_2.b_2(stream, "utf-8").j().toString();
                AppLog.i("robin--->response json =" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only INDEX is passed on. Per org.json, optString gives empty text when the
                    // field is absent, so an empty string can reach success.
                    callback.success(jsonObject.optString("INDEX"));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    callback.failed(e2);
                }

            } else {
                is = con.getErrorStream();

                int len;
                byte[] data = new byte[1024];
                StringBuilder builder = new StringBuilder();
                if (is != null) {
                    while ((len = is.read(data, 0, data.length)) != -1) {
                        builder.append(new String(data, 0, len));
                    }
                }

                // The server's error body becomes the exception message, so the caller can show
                // what the service returned.
                ConnectException e2 = new ConnectException(builder.toString());
                callback.failed(e2);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
            callback.failed(e3);
        } finally {
            // This cleanup runs on every path: the response stream is closed and the connection
            // released whether the call succeeded, failed or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Sends the same request as sendAsync, but returns INDEX or throws. A JSONException from
     * parsing the reply reaches the caller here instead of being caught.
     */
    public String sendSync(String json) throws Exception {
            URL url = new URL(InvoiceConfig.getServiceUrl());
            // The connection is opened before the try, so an error here is thrown with nothing to
            // clean up, and disconnect below needs no null check.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            InputStream is = null;
            try {
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setConnectTimeout(30000); // 超时时间
            con.setReadTimeout(30000); // 超时时间
            con.setUseCaches(false); // 是否启用缓存
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            byte[] out = buildXml(json).getBytes();
            con.setRequestProperty("Content-Length", String.valueOf(out.length));
            con.setRequestProperty("contentType", "application/xml; charset=UTF-8");
            con.connect();
            OutputStream os = con.getOutputStream();
            os.write(out);
            os.flush();
            os.close();

            int status = con.getResponseCode();

            if (status == 200) {
                is = con.getInputStream();
                int len;
                byte[] data = new byte[1024];
                ByteArrayOutputStream builder = new ByteArrayOutputStream();

                if (is != null) {
                    while ((len = is.read(data, 0, data.length)) != -1) {
                        builder.write(data, 0, len);
                    }
                }

                String response = builder.toString().trim();
                AppLog.i("robin--->response=" + response);

                ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());

                String result = new d_2.b_2(stream, "utf-8").j().toString();
                AppLog.i("robin--->response json =" + result);

                JSONObject jsonObject = new JSONObject(result);
                return jsonObject.optString("INDEX");


            } else {
                is = con.getErrorStream();

                int len;
                byte[] data = new byte[1024];
                StringBuilder builder = new StringBuilder();
                if (is != null) {
                    while ((len = is.read(data, 0, data.length)) != -1) {
                        builder.append(new String(data, 0, len));
                    }
                }

                // Any status other than 200 surfaces as a ConnectException carrying the error
                // body. The finally block still closes the stream and disconnects.
                throw new ConnectException(builder.toString());
            }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                con.disconnect();
            }
    }


    /**
     * This class always passes the INDEX string to success. Wrappers such as the one in
     * requestInvoiceNumber pass other objects on to their own callbacks, so receivers must know
     * which sender they serve.
     */
    public interface Callback{
        void success(Object response);

        void failed(Exception e);
    }
}
