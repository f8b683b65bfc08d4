/*
 * Stand-in for com.google.zxing.client.android.encode.QuickQRcodeEncoder (an Android-side
 * helper of the zxing encode package, not on Maven Central): QR codes for receipts with zxing
 * core.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public final class QuickQRcodeEncoder {

    /** Size of a receipt QR code in printer dots. */
    private static final int DEFAULT_SIZE = 240;

    private QuickQRcodeEncoder() {
    }

    public static int getDefaultWidth() {
        return DEFAULT_SIZE;
    }

    public static int getDefaultHeight() {
        return DEFAULT_SIZE;
    }

    /** A QR code of the contents, dimension dots square; null when the contents cannot be encoded. */
    public static Bitmap encode(String contents, int dimension) {
        try {
            return new QRCodeEncoder(contents, dimension, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 1).encodeAsBitmap();
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
