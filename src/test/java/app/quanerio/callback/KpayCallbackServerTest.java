/*
 * Starts a real KpayCallbackHttpServer on a free port, with the listener taken from KPayHelper,
 * and talks to it over HTTP. A POST to the pay callback path must reach the listener with its uri
 * and body and answer an ok status. A GET on the query path must report that the server is
 * running, and a POST to any other path gets a 404 without reaching the listener. The @After step
 * clears the listener and stops the server.
 */
package app.quanerio.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The KPay terminal's callback reaches the listener that KPayHelper hands the server; a GET
 * answers that the server runs, and any other path is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class KpayCallbackServerTest {
    private KpayCallbackHttpServer server;

    @After
    public void stop() {
        KPayHelper.INSTANCE.setListener(null);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Sends one request and asserts its status. Statuses of 400 and up are read from the error
     * stream, because HttpURLConnection's getInputStream throws for them.
     */
    private String call(String method, String path, String body, int expectedStatus) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getListeningPort() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(expectedStatus, connection.getResponseCode());
        InputStream in = expectedStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        in.transferTo(text);
        return text.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void postToAPayCallbackReachesTheListenerGetAnswersAndOtherPathsAreNotFound() throws Exception {
        List<String> received = new ArrayList<>();
        KPayHelper.INSTANCE.setListener((uri, json) -> received.add(uri + " " + json));
        // Port 0 lets the system pick a free port, which getListeningPort reads back; the listener
        // is set first, so the server gets the one that adds to received.
        server = new KpayCallbackHttpServer(0, KPayHelper.getInstance().listener());
        server.start(5000, false);

        String paid = "{\"orderNo\":\"T1\",\"status\":\"PAID\"}";
        assertEquals("{\"status\":\"ok\"}", call("POST", KPayHelper.INSTANCE.payCallbackUri(), paid, 200));
        assertEquals(List.of(KPayHelper.INSTANCE.payCallbackUri() + " " + paid), received);

        assertTrue(call("GET", KPayHelper.INSTANCE.queryCallbackUri(), null, 200).contains("running"));
        call("POST", "/other", paid, 404);
        // The 404 POST added nothing, so the list still holds only the one pay callback.
        assertEquals(1, received.size());
    }
}
