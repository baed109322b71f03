package vn.com.welrinix.library.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap file helpers.
 */
public class ImageUtils {

    /**
     * Writes sourcePath to destPath as a JPEG of quality 60 whose longer side is at most maxSize.
     *
     * @return true when the copy was written, false when the source does not decode
     */
    public static boolean copy60(String sourcePath, String destPath, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return false;
        // Power-of-two subsampling first, while the image stays at least maxSize on its longer side.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize)
            sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null)
            return false;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSize) {
            float scale = (float) maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap)
                bitmap.recycle();
            bitmap = scaled;
        }
        FileOutputStream out = new FileOutputStream(destPath);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
