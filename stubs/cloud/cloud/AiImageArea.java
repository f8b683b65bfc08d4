/*
 * Keeps learned-picture records per account in memory, and keeps uploaded files in a map served by
 * a loopback HttpServer that fileHost starts on first use. An upload creates or updates a record
 * and clears isDelete, while a delete only marks it. LoadAiImages filters by account and by
 * lastQueryTime, sorts by the updatedDatetime text, and pages by a 1-based pageIndex. For example,
 * five rows at page size 2 give pages of 2, 2 and 1, with totalPages 3.
 */
package cloud;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The cloud's AI-image area: the store's AI setting (config type 20001, cloud-unified learning),
 * the pictures its tills learned (uploaded, deleted, listed in pages by update time), and the file
 * store that holds the picture files (aistudyproductimage/&lt;userId&gt;/&lt;imageId&gt;), on a
 * port of its own: {@link #fileHost()}.
 */
public class AiImageArea implements CloudArea {

    /** One learned picture, as LoadAiImages lists it. */
    public static class Image {
        public String imageId;
        public String barcode;
        public long collectUserId;
        public String feature;
        public int isDelete;
        public String createdDatetime;
        public String updatedDatetime;
        public transient long userId;
    }

    private final Map<String, Image> images = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Long, String> cloudLearning = new ConcurrentHashMap<>();
    private HttpServer fileServer;

    /** Turns the account's cloud-unified learning on ("1") or off ("0"). */
    public void setCloudLearning(long userId, boolean on) {
        cloudLearning.put(userId, on ? "1" : "0");
    }

    /** The store's learned pictures, deleted ones included. */
    public synchronized List<Image> images() {
        return new ArrayList<>(images.values());
    }

    /** Base address of the file store, ending in "/"; the store opens on the first call. */
    public synchronized String fileHost() throws IOException {
        if (fileServer == null) {
            fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fileServer.createContext("/aistudyproductimage/", this::serveFile);
            fileServer.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "ai-file-store");
                thread.setDaemon(true);
                return thread;
            }));
            fileServer.start();
        }
        return "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/";
    }

    @Override
    public void register(CloudServer server) {
        server.on("pos/v1/Product/LoadStoreAiConfig", call -> {
            AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("userId", account.userId);
            config.put("configTypeNumber", 20001);
            config.put("configValue", cloudLearning.getOrDefault(account.userId, "0"));
            return config;
        });
        server.on("pos/v1/Product/AiImageUpload", call -> {
            AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
            String now = now();
            synchronized (this) {
                Image image = images.get(call.text("imageId"));
                if (image == null) {
                    image = new Image();
                    image.imageId = call.text("imageId");
                    image.createdDatetime = now;
                    image.userId = account.userId;
                    image.collectUserId = account.userId;
                    images.put(image.imageId, image);
                }
                image.barcode = call.text("barcode");
                if (call.body.has("feature")) {
                    image.feature = call.text("feature");
                }
                image.isDelete = 0;
                image.updatedDatetime = now;
            }
            return null;
        });
        server.on("pos/v1/Product/DelStoreAiImage", call -> {
            AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
            synchronized (this) {
                Image image = images.get(call.text("imageId"));
                if (image == null || image.userId != account.userId) {
                    throw new CloudServer.Refusal("No such image", 4004);
                }
                image.isDelete = 1;
                image.updatedDatetime = now();
            }
            return null;
        });
        server.on("pos/v1/Product/LoadAiImages", call -> {
            AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
            int pageIndex = call.body.get("pageIndex").getAsInt();
            int pageSize = call.body.get("pageSize").getAsInt();
            JsonElement since = call.body.get("lastQueryTime");
            List<Image> rows = new ArrayList<>();
            synchronized (this) {
                for (Image image : images.values()) {
                    if (image.userId == account.userId
                            && (since == null || image.updatedDatetime.compareTo(since.getAsString()) >= 0)) {
                        rows.add(image);
                    }
                }
            }
            rows.sort((a, b) -> a.updatedDatetime.compareTo(b.updatedDatetime));
            int from = Math.min((pageIndex - 1) * pageSize, rows.size());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("rows", rows.subList(from, Math.min(from + pageSize, rows.size())));
            page.put("pageNumber", pageIndex);
            page.put("totalPages", (rows.size() + pageSize - 1) / pageSize);
            return page;
        });
    }

    /** PUT keeps the file, GET hands it back (404 when there is none). */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        byte[] body = new byte[0];
        if ("PUT".equals(exchange.getRequestMethod())) {
            files.put(path, exchange.getRequestBody().readAllBytes());
        } else if (files.containsKey(path)) {
            body = files.get(path);
        } else {
            code = 404;
        }
        exchange.sendResponseHeaders(code, code == 404 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
