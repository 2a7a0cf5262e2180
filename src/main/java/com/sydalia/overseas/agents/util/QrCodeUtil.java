/*
 * Renders text as a QR code bitmap with ZXing. MultiFormatWriter encodes the text into a
 * BitMatrix, each cell becomes a black or white pixel in an int array, and the array fills an
 * ARGB_4444 Bitmap of the requested size. createQrCode keeps a one-module margin.
 * createCroppedQrCode uses no margin and high error correction, then trims the result to the box
 * around its black pixels. Both return null when encoding throws WriterException.
 */
package com.sydalia.overseas.agents.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {
    public static final String TAG = QrCodeUtil.class.getSimpleName();

    public static Bitmap createQrCode(String contents, int width, int height) {
        try {
            // The UTF-8 charset lets non-ASCII contents encode. MARGIN 1 leaves a thin white quiet
            // zone inside the requested size.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter()
                    .encode(contents, BarcodeFormat.QR_CODE, width, height, hints);

            // Pixels are stored row by row at index y * width + x. For example, with width 200,
            // cell (5, 2) is index 405.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            // ARGB_4444 uses two bytes per pixel, and pure black and white are represented exactly
            // in it.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
        }
        return null;
    }

    public static Bitmap createCroppedQrCode(String contents, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);
            // Level H error correction lets the code still scan when part of it is damaged or
            // covered, at the cost of fewer bytes of content.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix matrix = new MultiFormatWriter()
                    .encode(contents, BarcodeFormat.QR_CODE, width, height, hints);

            // borderX and borderY take the position of a black pixel while borderX is still 0.
            // borderRight and borderBottom keep the largest black x and y seen. Together these
            // bound the crop.
            int borderX = 0;
            int borderY = 0;
            int borderRight = 0;
            int borderBottom = 0;


            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        if (borderX == 0) {
                            borderX = x;
                            borderY = y;
                        }

                        borderRight = Math.max(borderRight, x);
                        borderBottom = Math.max(borderBottom, y);
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // crop to the black modules plus a one-pixel border
            borderX -= 1;
            borderY -= 1;
            // Negative origins are clamped to 0 before width and height are taken from them, so
            // the crop stays inside the bitmap.
            borderX = borderX < 0 ? 0 : borderX;
            borderY = borderY < 0 ? 0 : borderY;
            // Width and height are inclusive spans. An origin of 10 stepped back to 9, with a
            // right and bottom edge of 190, gives a 182 by 182 crop.
            bitmap = Bitmap.createBitmap(bitmap, borderX, borderY,
                    borderRight - borderX + 1, borderBottom - borderY + 1, null, false);
            return bitmap;
        } catch (WriterException e) {
            Log.e(TAG, "error:", e);
        }
        return null;
    }
}
