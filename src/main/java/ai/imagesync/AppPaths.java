package ai.imagesync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import app.common.BackgroundExecutor;
import app.http.ApiConfig;
import app.http.ErrorCallback;
import app.recognition.SessionHolder;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.ai.AiImageCloud;

/**
 * Where the AI product recognition keeps its files, and its switches. The folders sit under the
 * app's files folder: learned pictures, cloud images, product images and pictures waiting to be
 * uploaded.
 */
public final class AppPaths {
    public static final String learningImageDir = dir("aiLearning");
    public static final String imageDir = dir("aiImages");
    public static final String productImageDir = dir("productImages");
    /** Compressed copies of pictures before they are uploaded (the discard report's photos). */
    public static final String tempImageDir = dir("tempImages");
    /** Whether the AI advert is shown (mirrors the ShowAiAd setting). */
    public static boolean showAiAd = true;
    /** Cleared when the account has no AI recognition. */
    public static boolean aiAdAvailable = true;

    /** Reply of an image upload. */
    public interface UploadCallback {
        void onComplete(boolean isSuccess, String errorName);

        void onProgress(long progress);
    }

    private AppPaths() {
    }

    private static String dir(String name) {
        return new File(ManagerApp.getInstance().getFilesDir(), name).getAbsolutePath();
    }

    /** Recognition runs on an external engine (a named compute stick) instead of on the device. */
    public static boolean isExternalEngine() {
        return AppConfig.externalEngineName != null && !AppConfig.externalEngineName.isEmpty();
    }

    /** Retail shops learn products by barcode; restaurants by dish. */
    public static boolean isRetailMode() {
        return !AppConfig.isFoodMode();
    }
    /** The pending products panel of AI recognition folds away with the sale's last line while recognition runs. */
    public static boolean shouldHidePanel() {
        return isAiEnabled();
    }

    /** AI recognition runs: the recognition service of the compute stick is open. */
    public static boolean isAiEnabled() {
        return SessionHolder.INSTANCE.getAiService() != null;
    }

    /** The till learns on its own (features extracted here) unless the store runs the cloud's unified learning (LoadStoreAiConfig). */
    public static boolean isLocalLearningMode() {
        return !AppConfig.aiManagementCloud;
    }

    /** Preset pictures can be imported onto (and deleted from) the recognizer: not on an external engine. */
    public static boolean isPresetImportSupported() {
        return !isExternalEngine();
    }

    /** Where the cloud's file store keeps a learned picture: aistudyproductimage/<collecting user>/<imageId>. */
    public static String cloudImageUrl(AiImageCloud image) {
        return ApiConfig.fileHost + "aistudyproductimage/" + image.getCollectUserId() + "/" + image.getImageId();
    }

    /**
     * Puts a file into the cloud's file store under remoteDir, in the background. overwrite and
     * timeoutSeconds as the store's upload takes them.
     */
    public static void uploadFile(boolean overwrite, int timeoutSeconds, String fileName, String remoteDir, String filePath, UploadCallback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            String dir = remoteDir.startsWith("/") ? remoteDir.substring(1) : remoteDir;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.fileHost + dir + fileName).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setConnectTimeout(timeoutSeconds * 1000);
                connection.setReadTimeout(timeoutSeconds * 1000);
                connection.setRequestProperty("overwrite", String.valueOf(overwrite));
                byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                callback.onProgress(bytes.length);
                int code = connection.getResponseCode();
                connection.disconnect();
                callback.onComplete(code / 100 == 2, code / 100 == 2 ? null : "HTTP " + code);
            } catch (IOException e) {
                callback.onComplete(false, e.toString());
            }
        });
    }

    /** Fetches url into the file at path, in the background. */
    public static void downloadFile(String path, String url, ErrorCallback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            File file = new File(path);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    callback.error("HTTP " + connection.getResponseCode());
                    return;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                callback.success();
            } catch (IOException e) {
                file.delete();
                callback.error(e.toString());
            }
        });
    }

    /** Deletes the local files at these paths (learning copies already handed on). */
    public static void deleteLocalFiles(List<String> paths, ErrorCallback callback) {
        if (paths != null) {
            for (String path : paths) {
                new File(path).delete();
            }
        }
        callback.success();
    }

    /** Makes sure the learning copy of a cloud picture is here (learningImageDir/imageId), for extracting its feature. */
    public static void extractLocalFeature(AiImageCloud image, ErrorCallback callback) {
        String path = learningImageDir + File.separator + image.getImageId();
        if (new File(path).exists()) {
            callback.success();
        } else {
            downloadFile(path, cloudImageUrl(image), callback);
        }
    }

    /** Fetches a cloud picture into imageDir, where the learned list shows it from. */
    public static void fetchCloudImage(AiImageCloud image, ErrorCallback callback) {
        downloadFile(imageDir + File.separator + image.getImageId(), cloudImageUrl(image), callback);
    }
}
