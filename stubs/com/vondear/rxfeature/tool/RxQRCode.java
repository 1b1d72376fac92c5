/*
 * Replacement of RxTool's RxQRCode (the library is not served): draws a QR code with zxing.
 */
package com.vondear.rxfeature.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class RxQRCode {

    public static Bitmap createQRCode(String content, ImageView imageView) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            imageView.setImageBitmap(bitmap);
            return bitmap;
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
