/*
 * Parses the points twice. The first pass sizes the bitmap to the largest x and y plus one. The
 * second pass draws 2-pixel black lines between consecutive points on white, breaking at pen
 * lifts. The picture is then compressed to path.
 */
package paxlink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the customer's signature from the terminal as a picture. The signature is its points
 * "x,y" separated by '^'; a point "0,65535" lifts the pen between strokes.
 */
public final class SignatureUtil {
    private SignatureUtil() {
    }

    public static void saveImage(String signData, String format, String path) throws IOException {
        String[] points = signData.split("\\^");
        int width = 1;
        int height = 1;
        for (String point : points) {
            String[] xy = point.split(",");
            // Pen lifts and entries without exactly two parts do not size the picture. For
            // "3,4^10,2" the width is 11 and the height 5. With no points it stays 1×1. A
            // non-numeric coordinate throws NumberFormatException.
            if (xy.length == 2 && !"65535".equals(xy[1].trim())) {
                width = Math.max(width, Integer.parseInt(xy[0].trim()) + 1);
                height = Math.max(height, Integer.parseInt(xy[1].trim()) + 1);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint pen = new Paint();
        pen.setColor(Color.BLACK);
        pen.setStrokeWidth(2);
        float[] last = null;
        for (String point : points) {
            String[] xy = point.split(",");
            // Clearing last starts a new stroke, so the next point is not joined to the previous
            // stroke.
            if (xy.length != 2 || "65535".equals(xy[1].trim())) {
                last = null;
                continue;
            }
            float[] next = {Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim())};
            if (last != null) {
                canvas.drawLine(last[0], last[1], next[0], next[1], pen);
            }
            last = next;
        }
        // Any format other than "png" (case-insensitive) is written as JPEG. The stream is closed
        // even if compress fails.
        Bitmap.CompressFormat compress = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(compress, 100, out);
        }
    }
}
