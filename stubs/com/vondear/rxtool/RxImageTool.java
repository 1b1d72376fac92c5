/*
 * Replacement of RxTool's RxImageTool (the library is not served): bitmap to bytes.
 */
package com.vondear.rxtool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class RxImageTool {

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }
}
