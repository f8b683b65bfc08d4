package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.http.ApiConfig;
import cn.valririo.www.app.ManagerApp;

/**
 * Product image paths and local bitmaps. The cloud stores image paths relative to its image host
 * ("productImages/…"); screens show them as full URLs.
 */
public final class ImagePathUtils {
    private ImagePathUtils() {
    }

    private static String host() {
        String h = ApiConfig.getImageHost();
        return h == null ? "" : h;
    }

    /** The path relative to the image host: the host prefix and leading slashes removed. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        String host = host();
        if (!host.isEmpty() && p.startsWith(host)) {
            p = p.substring(host.length());
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    /** The full URL of an image path; URLs and local files stay as they are. */
    public static String convertPath(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")
                || path.startsWith("/") || path.startsWith("file:")) {
            return path;
        }
        String host = host();
        return host.endsWith("/") || host.isEmpty() ? host + path : host + "/" + path;
    }

    public static Bitmap cropBitmap(Rect rect, Bitmap source) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }

    /** Writes the bitmap as PNG to name (a path, or a file name in the app's files folder). */
    public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(ManagerApp.getInstance().getFilesDir(), name);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A local image decoded at no more than about width × height pixels; null when unreadable. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

}
