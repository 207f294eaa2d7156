package com.seldeno.mls.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image bytes for uploads.
 */
public class FileUtils {

    /** The bitmap as PNG bytes. */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
