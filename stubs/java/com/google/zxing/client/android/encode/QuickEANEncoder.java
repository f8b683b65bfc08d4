/*
 * Stand-in for com.google.zxing.client.android.encode.QuickEANEncoder (an Android-side helper
 * of the zxing encode package, not on Maven Central): EAN-13 / EAN-8 barcodes for labels and
 * receipts with zxing core, optionally with the digits printed under the bars.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

public final class QuickEANEncoder {

    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 100;

    private QuickEANEncoder() {
    }

    /** True for 8 or 13 digits whose last digit is the right check digit. */
    public static boolean isValid(String contents) {
        if (contents == null || !contents.matches("\\d{8}|\\d{13}")) {
            return false;
        }
        int sum = 0;
        int n = contents.length();
        for (int i = n - 2, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (contents.charAt(i) - '0') * weight;
        }
        return (10 - sum % 10) % 10 == contents.charAt(n - 1) - '0';
    }

    public static Bitmap encodeEan13(String contents) {
        return encode(contents, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
    }

    /**
     * The barcode as a bitmap, or null when the contents are no EAN code.
     *
     * @param quietZone leave the white margin the scanners need on both sides
     */
    public static Bitmap encode(String contents, int width, int height, boolean quietZone) {
        if (!isValid(contents)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, quietZone ? 10 : 0);
        BarcodeFormat format = contents.length() == 8 ? BarcodeFormat.EAN_8 : BarcodeFormat.EAN_13;
        try {
            return QRCodeEncoder.toBitmap(new MultiFormatWriter().encode(contents, format, width, height, hints));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The barcode with its digits written under the bars in the given paint. */
    public static Bitmap encodeWithText(String contents, int width, int height, boolean quietZone, TextPaint paint) {
        Paint textPaint = paint != null ? paint : new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bars = encode(contents, width, Math.max(1, height - textHeight), quietZone);
        if (bars == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, 0, 0, null);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(contents, bitmap.getWidth() / 2f, bars.getHeight() - metrics.ascent, textPaint);
        bars.recycle();
        return bitmap;
    }
}
