package vn.com.quademex.smi_mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Picks an image from the gallery (ACTION_GET_CONTENT) or the camera, with request code 234.
 */
public class ImagePicker {
    private static final int PICK_IMAGE_ID = 234;
    private static final int MAX_SIZE = 1024;
    private static File cameraFile;

    public static void pickImage(Activity activity, String chooserTitle) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, chooserTitle);
        Intent camera = cameraIntent(activity);
        if (camera != null)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, PICK_IMAGE_ID);
    }

    /**
     * The camera writes into Pictures/Images, which the app's FileProvider shares.
     */
    private static Intent cameraIntent(Activity activity) {
        try {
            File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Images");
            dir.mkdirs();
            cameraFile = File.createTempFile("PICK_", ".jpg", dir);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "vn.com.quademex.smi_mobile", cameraFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return camera;
        } catch (Exception e) {
            e.printStackTrace();
            cameraFile = null;
            return null;
        }
    }

    /**
     * The picked image, scaled down so its longer side is at most about 1024 px; null when
     * nothing was picked or it cannot be read. A gallery result carries its Uri; a camera result
     * does not, and the photo is in the camera file.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        File file = cameraFile;
        cameraFile = null;
        try {
            if (requestCode != PICK_IMAGE_ID || resultCode != Activity.RESULT_OK)
                return null;
            Uri uri = data != null && data.getData() != null ? data.getData() : (file != null ? Uri.fromFile(file) : null);
            return uri == null ? null : decode(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (file != null)
                file.delete();
        }
    }

    private static Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
