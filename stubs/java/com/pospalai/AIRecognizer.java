/*
 * Stand-in for the AI recognition SDK's feature extractor (com.pospalai, a native engine of the
 * AI compute stick, served by no registry). Its feature of a picture is the picture shrunk to 8 x 8
 * grey levels.
 */
package com.pospalai;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AIRecognizer {
    /** Result code of a call that succeeded. */
    public static final int a = 0;
    /** Result code of a picture that gives no feature. */
    public static final int b = -1;

    private static final int SIDE = 8;

    public int getByteFeatureLength() {
        return SIDE * SIDE;
    }

    /** Fills feature (getByteFeatureLength() bytes) from the picture. */
    public int extractFeature(Bitmap bitmap, byte[] feature) {
        if (bitmap == null || feature == null || feature.length < SIDE * SIDE) {
            return b;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                int pixel = small.getPixel(x, y);
                feature[y * SIDE + x] = (byte) ((Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3);
            }
        }
        return a;
    }
}
