/*
 * Encodes a bitmap as a full-quality JPEG straight into the file at a path.
 */
package com.drarania.unity.feedback;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapUtils {

    /**
     * Writes the bitmap to path as a JPEG, replacing any file there.
     */
    static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // compress returns false when encoding fails; turning that into an IOException lets
            // callers handle it like a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("could not encode bitmap to " + path);
            }
        }
    }
}
