/*
 * Computes a bitmap's byte size as bytes per row times height, e.g. 400 row bytes and 300 rows
 * give 120000.
 */
package valnorel;

import android.graphics.Bitmap;

public final class BitmapUtils {

    public static int getByteCount(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
