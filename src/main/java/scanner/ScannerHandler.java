package scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.AppLog;
import cn.valririo.www.util.ClickUtil;

/**
 * Fetches a new edition of the app that the cloud offers (the upgrade's APK) into the app's files
 * and hands it to the system installer. Progress and the finished download reach the callback on
 * the main thread.
 */
public class ScannerHandler {

    public interface ScanCallback {
        void success();

        /** Bytes read so far and the whole size (-1 when the server gives none). */
        void onProgress(int read, int total);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanCallback callback;
    private volatile boolean released;
    private File apkFile;

    public ScannerHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    /** Fetches url as fileName.apk on a background thread; edition and title go to the log. */
    public void download(String url, String edition, String fileName, String title) {
        final File target = new File(context.getFilesDir(), fileName + ".apk");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int total = connection.getContentLength();
                int read = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!released && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        read += n;
                        final int soFar = read;
                        mainHandler.post(() -> notifyProgress(soFar, total));
                    }
                } finally {
                    connection.disconnect();
                }
                if (released) {
                    target.delete();
                    return;
                }
                apkFile = target;
                AppLog.info("upgrade", title, " ", edition, " downloaded to ", target.getAbsolutePath());
                mainHandler.post(() -> {
                    if (!released && callback != null) {
                        callback.success();
                    }
                });
            } catch (Exception e) {
                AppLog.info("upgrade", "download failed: ", e);
                target.delete();
            }
        }, "AppUpgradeDownload").start();
    }

    private void notifyProgress(int read, int total) {
        if (!released && callback != null) {
            callback.onProgress(read, total);
        }
    }

    /** Opens the system installer on the downloaded APK. */
    public void install() {
        if (apkFile != null) {
            ClickUtil.installApk(apkFile.getAbsolutePath());
        }
    }

    /** Stops a running download; the callback hears nothing more. */
    public void release() {
        released = true;
        callback = null;
    }
}
