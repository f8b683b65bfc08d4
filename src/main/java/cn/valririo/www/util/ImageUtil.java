package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;

import app.log.AppLog;

/** Photo helpers: decode, write a text watermark, save as JPEG. */
public final class ImageUtil {
    private ImageUtil() {
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of source with text drawn at (x, y) from the bottom-left corner, in textSize px and
     * color; null when there is no source.
     */
    public static Bitmap drawTextWatermark(Bitmap source, String text, int textSize, int color, float x, float y) {
        if (source == null) {
            return null;
        }
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        canvas.drawText(text, x + textSize / 2f, copy.getHeight() - y - textSize / 2f, paint);
        return copy;
    }

    /** Writes the bitmap as JPEG; false when there is none or writing fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppLog.error(e);
            return false;
        }
    }
}
