package cloud;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picture uploads of the cloud stand-in (pos/v1/image/uploadimage?path=...): the file of the
 * multipart form's "uploadImages" field is kept under the path the till chose, and the reply
 * names the stored picture.
 */
public class ImageArea implements CloudArea {

    private final Map<String, byte[]> images = new HashMap<>();
    private long nextUid = 1;
    private CloudServer server;

    /** The bytes stored under a path, or null. */
    public synchronized byte[] image(String path) {
        return images.get(path);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/image/uploadimage", this::upload);
    }

    private Object upload(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String path = call.query("path");
        String type = call.header("Content-Type");
        byte[] file = type == null || !type.contains("boundary=") ? null
                : filePart(call.raw, type.substring(type.indexOf("boundary=") + 9), "uploadImages");
        if (path == null || file == null) {
            throw new CloudServer.Refusal("a path and an uploadImages file are required", 400);
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        synchronized (this) {
            images.put(path, file);
            stored.put("uid", nextUid++);
        }
        stored.put("imagePath", path);
        return stored;
    }

    /** The content of the form part named field, or null. */
    private static byte[] filePart(byte[] raw, String boundary, String field) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String marker = new String(delimiter, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(marker);
        while (at >= 0) {
            int next = text.indexOf(marker, at + marker.length());
            if (next < 0) {
                return null;
            }
            int headersEnd = text.indexOf("\r\n\r\n", at);
            String headers = text.substring(at, Math.max(at, headersEnd));
            if (headersEnd > 0 && headersEnd < next && headers.contains("name=\"" + field + "\"")) {
                return Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
            }
            at = next;
        }
        return null;
    }
}
