/*
 * Loads images for ImageViews off the UI thread and posts the results back to it. DisplayImage
 * checks the shared LruCache; otherwise it shows a placeholder and submits load to the
 * three-thread pool. load downloads the bytes or reads the file, and decodes twice: bounds first,
 * then pixels at a power-of-two sample size. The result is cached under its path or URL. The views
 * map ties each view to its latest source, so a result for an outdated source is dropped. Cache
 * and pool are static and shared by all instances.
 */
package vn.com.welrinix.library.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a local path or an http(s) URL in an ImageView. Decoding and downloads run on
 * a small thread pool; bitmaps are downscaled to about 512 px and kept in a shared memory cache.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int MAX_SIZE = 512;

    /**
     * The budget is an eighth of the heap's maximum, in bytes, matching sizeOf. For example, a 256
     * MB maximum gives 32 MB of bitmaps.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final int loadingResId;
    private final int errorResId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last source asked for each view, so a recycled list row only shows its latest image.
     */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context ctx, int loadingResId, int errorResId) {
        this.loadingResId = loadingResId;
        this.errorResId = errorResId;
    }

    /**
     * Call on the UI thread. Shows loadingResId until the image is ready, errorResId when it fails.
     */
    public void DisplayImage(final String pathOrUrl, final ImageView view) {
        if (StringUtils.IsNullOrWhiteSpace(pathOrUrl)) {
            // Without its entry, a load still pending for this view finds views.get returning null
            // and drops its result.
            views.remove(view);
            view.setImageResource(errorResId);
            return;
        }
        views.put(view, pathOrUrl);
        // The key is the exact string, so the same image reached through another path or URL is
        // decoded again.
        Bitmap bitmap = cache.get(pathOrUrl);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageResource(loadingResId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(pathOrUrl);
                // Failures are not cached, so the next request for the source tries again.
                if (loaded != null)
                    cache.put(pathOrUrl, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view since given another source keeps that one, though this bitmap
                        // stays cached for later requests.
                        if (!pathOrUrl.equals(views.get(view)))
                            return;
                        if (loaded != null)
                            view.setImageBitmap(loaded);
                        else
                            view.setImageResource(errorResId);
                    }
                });
            }
        });
    }

    private static Bitmap load(String pathOrUrl) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
                byte[] data = download(pathOrUrl);
                // With inJustDecodeBounds only outWidth and outHeight are filled, and no pixels
                // are allocated.
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = sampleSize(options);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            BitmapFactory.decodeFile(pathOrUrl, options);
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(pathOrUrl, options);
        } catch (Exception e) {
            Log.w(TAG, "Cannot load " + pathOrUrl, e);
            // Exceptions give null, as does a decode that yields no bitmap; either way
            // DisplayImage shows errorResId.
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        // Halves while the next halving still keeps the longer side at least MAX_SIZE. For a 3000
        // px side: 3000/2 = 1500 and 3000/4 = 750 pass, 3000/8 = 375 stops, so the sample is 4 and
        // about 750 px are decoded.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE)
            sample *= 2;
        return sample;
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            // getInputStream throws for error statuses, which load reports as a failed image.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
