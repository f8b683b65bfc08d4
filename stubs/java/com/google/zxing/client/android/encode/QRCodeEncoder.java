/*
 * Stand-in for com.google.zxing.client.android.encode.QRCodeEncoder (zxing's Android app, not
 * on Maven Central): encodes text as a square barcode bitmap with zxing core.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes the contents with zxing core's MultiFormatWriter into a dimension-square BitMatrix, with
 * UTF-8 and the given margin as hints and error correction only for QR codes. toBitmap then paints
 * set modules black and the rest white in an ARGB bitmap.
 */
public final class QRCodeEncoder {

    private final String contents;
    private final int dimension;
    private final BarcodeFormat format;
    private final ErrorCorrectionLevel level;
    private final int margin;

    public QRCodeEncoder(String contents, int dimension, BarcodeFormat format, ErrorCorrectionLevel level, int margin) {
        this.contents = contents;
        this.dimension = dimension;
        this.format = format;
        this.level = level;
        this.margin = margin;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        if (format == BarcodeFormat.QR_CODE && level != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        return toBitmap(matrix);
    }

    static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
