/*
 * Launches the system camera to write a photo into an app-owned file, remembers that file's path,
 * and later turns the capture into a downsized, EXIF-rotated JPEG. createImageFile builds the
 * target file, and takePhoto records its path in the "PHOTOSHARE" preferences (through
 * CreateShare) and through AttendantController before it starts the capture activity.
 * GETPHOTO_PATH reads the path back, preferring the preferences and falling back to the
 * controller. Resize decodes the capture, scales its longer side to the requested size, writes
 * RS_<name> into a Resize subfolder and calls ClearTemp, which empties the capture folder and the
 * preferences; ResizeBitmap does the same processing but returns the bitmap. The static PhotoShare
 * is shared by all of these, so the preferences are only read after takePhoto has run in the same
 * process.
 */
package vn.com.quademex.smi_mobile.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.quademex.smi_mobile.attendants.data.AttendantController;
import vn.com.welrinix.library.core.StringUtils;

public final class CameraUtils {

    /**
     * Set only by CreateShare, so it stays null until a takePhoto call; readers either catch the
     * resulting exception or check for null.
     */
    public static SharedPreferences PhotoShare;

    /**
     * commit writes synchronously, so the path is stored before the camera activity is started.
     */
    private static void CreateShare(Activity curActivity, String Photo_Path)
    {
        PhotoShare = curActivity.getSharedPreferences("PHOTOSHARE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PhotoShare.edit();
        editor.putString("PHOTO_PATH", Photo_Path);
        editor.commit();
    }
    /**
     * When PhotoShare is still null the read throws and is swallowed. When the value found counts
     * as null or whitespace, the path comes from AttendantController instead, and a failure there
     * leaves the earlier value in place.
     */
    public static String GETPHOTO_PATH()
    {
        String Photo_Path = "";
        try {
            Photo_Path = PhotoShare.getString("PHOTO_PATH", null);
        } catch (Exception e) {

        }
        if(StringUtils.IsNullOrWhiteSpace(Photo_Path)) {
            try {
                AttendantController controller = new AttendantController();
                Photo_Path = controller.GetCameraPhoto();
            } catch(Exception ex){

            }
        }
        return Photo_Path;
    }
    /**
     * Decodes the whole file, then stretches it to a dimension×dimension square without keeping
     * the aspect ratio and without filtering. Any failure is only logged.
     */
    public static void  DisplayThumbImage(String path, int dimension, ImageView thumbNail) {

        try {
            final Bitmap result;
            FileInputStream fis = new FileInputStream(path);
            Bitmap bmp;
            try {
                bmp = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
            Bitmap b = bmp;
            result = Bitmap.createScaledBitmap(b, dimension, dimension, false);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
            thumbNail.setImageBitmap(result);

        } catch(Exception e) {
            Log.e("DisplayImage",e.getMessage());
        }
    }
    /**
     * Copies file under the same name into a NoResize subfolder of its own folder, overwriting any
     * existing copy, then deletes the original and returns the copy. If opening or copying throws,
     * the error is logged and the original is left in place and returned.
     */
    public static File moveFile(File file) {
        try {
            File newFolder = new File(file.getParent(), "NoResize");
            if (!newFolder.exists()) {
                newFolder.mkdirs();
            }
            File newFile = new File(newFolder, file.getName());

            OutputStream out = new FileOutputStream(newFile);
            InputStream in = null;
            try {
                in = new FileInputStream(file.getPath());

                // Copies in 1024-byte chunks until read returns -1; only the bytes actually read
                // are written.
                byte[] buffer = new byte[1024];

                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                if (in != null) {
                    in.close();
                }

                // write the output file
                out.flush();
                out.close();
            }

            file.delete();
            // delete the original file

            return newFile;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        return file;
    }

    /**
     * Deletes each direct child of path when path is a directory; a non-empty subfolder such as
     * Resize stays, because File.delete does not remove non-empty directories. It then clears
     * every PHOTOSHARE entry, so later path lookups fall back to AttendantController.
     */
    @SuppressLint("CommitPrefEdits")
    public static void ClearTemp(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File childFile : file.listFiles()) {
                childFile.delete();
            }
        }
        if (PhotoShare != null) {
            PhotoShare.edit().clear().commit();
        }

    }

    public static void takePhoto(final Activity curActivity, File file, int requestCode) {
        CreateShare(curActivity, file.getPath());
        try
        {
            AttendantController controller = new AttendantController();
            controller.UpdateCameraPhoto(file.getPath());
        }
        catch (Exception ex)
        {

        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extra.fullScreen", true);
        intent.putExtra(MediaStore.ACTION_IMAGE_CAPTURE,true);
        intent.putExtra("android.intent.extra.screenOrientation", 0);
        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        curActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the path of the processed JPEG, or null when decoding or writing fails; a missing
     * file throws instead. Decoding first tries the full image, and after an exception or
     * OutOfMemoryError it retries with inSampleSize 8, then 6, then 4, calling System.gc before
     * each retry. If every attempt fails, the RuntimeException thrown inside is caught by the
     * outer handler, which returns null.
     */
    public static String Resize(final File file, final int sizeExpect) {

        if (!file.exists()) {
            throw new RuntimeException("File not exists");
        }
        FileOutputStream out = null;
        Bitmap bitmap;
        String path = null;
        double heightRound;

        double widthRound;
        try {
            try {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
            catch (Exception | OutOfMemoryError ex)
            {
                System.gc();
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                }
                catch (Exception | OutOfMemoryError ex2)
                {
                    System.gc();
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 6;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    }
                    catch (Exception | OutOfMemoryError ex3)
                    {
                        System.gc();
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                        }
                        catch (Exception | OutOfMemoryError ex4)
                        {
                            throw new RuntimeException("File not exists");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // decodeFile returns null rather than throwing when it cannot decode the data, and that
        // case ends here with a null result.
        if (bitmap != null) {
            try {
                File newFolder = new File(file.getParent(), "Resize");
                if (!newFolder.exists()) {
                    newFolder.mkdirs();
                }
                File newFile = new File(newFolder, "RS_" + file.getName());
                double WidthOriginal = Double.valueOf(bitmap.getWidth());
                Log.v("WIDTH", String.valueOf(WidthOriginal));

                double heightOriginal = Double.valueOf(bitmap.getHeight());
                Log.v("height", String.valueOf(heightOriginal));

                double percent;
                // Scales the longer side to sizeExpect and keeps the aspect ratio. For example,
                // 4000×3000 at 1024 gives percent 0.256 and a 1024×768 result. A square takes the
                // else branch with the same effect, and smaller images are enlarged. The int casts
                // truncate, so 1000×333 at 500 gives 500×166.
                if (WidthOriginal > heightOriginal) {
                    percent = sizeExpect / WidthOriginal;
                } else {
                    percent = sizeExpect / heightOriginal;
                }

                heightRound = heightOriginal * percent;
                widthRound = WidthOriginal * percent;

                int heightNew = (int) heightRound;
                int widthNew = (int) widthRound;


                // createScaledBitmap may return the source itself when no scaling is needed, so
                // the original is recycled only when a new bitmap was made.
                Bitmap resize = Bitmap.createScaledBitmap(bitmap, widthNew, heightNew, true);
                if (bitmap != resize) {
                    bitmap.recycle();
                }

                // The orientation is read from the original file's EXIF data because decoding does
                // not apply it. exifToDegrees maps the three plain rotations to 90, 180 or 270 and
                // everything else, mirrored tags included, to 0.
                ExifInterface exif = new ExifInterface(file.getPath());
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rtd = exifToDegrees(rotation);

                Matrix matrix = new Matrix();
                if (rotation != ExifInterface.ORIENTATION_UNDEFINED) {
                    matrix.preRotate(rtd);
                }

                // For a 90 or 270 degree turn the width and height swap, so 1024×768 becomes
                // 768×1024.
                Bitmap rotated = Bitmap.createBitmap(resize, 0, 0, resize.getWidth(), resize.getHeight(), matrix, true);

                newFile.createNewFile();

                try {
                    out = new FileOutputStream(newFile);
                    rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                    path = newFile.getPath();

                    if (path == null) {
                        path = moveFile(file).getPath();
                    }
                    // Deletes the files in the capture's folder, the original included, and
                    // empties the saved preferences. The new file survives because it is in the
                    // Resize subfolder.
                    ClearTemp(file.getParent());


                } finally {
                    out.close();
                    rotated.recycle();
                    resize.recycle();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new RuntimeException("File not exists").printStackTrace();
        }


        return path;
    }
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
    /**
     * Creates an empty file for the camera to fill at <external
     * Pictures>/Images/<DateTime.today()>/IMAGE_<yyyyMMdd>_<millis><random>.over and stores its
     * path under IMAGE_CAMERA through Preferences.
     */
    public static File createImageFile(Activity curActivity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // This date uses the device's default zone while the folder name uses DateTime's zone, so
        // the two can differ near midnight.
        String imageFileName = "IMAGE_" + timeStamp+ "_" + System.currentTimeMillis();
        File storageDir = curActivity.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        // Each level is created in its own step because mkdir makes only one directory level.
        if (!storageDir.exists()){
            storageDir.mkdir();
        }
        storageDir = new File(storageDir, "Images");
        if (!storageDir.exists()){
            storageDir.mkdir();
        }
        storageDir = new File(storageDir, DateTime.today()+"");
        if (!storageDir.exists()){
            storageDir.mkdir();
        }
        // createTempFile inserts random characters between prefix and suffix, so two calls in the
        // same millisecond still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".over",         /* suffix */
                storageDir      /* directory */
        );
        Preferences.put("IMAGE_CAMERA", image.getPath());
        return image;
    }
    /**
     * An IOException from createImageFile is only printed, and a "File null" toast is shown
     * instead of starting the camera.
     */
    public static void takePhoto(Activity curActivity, int requestCode) {
        File photoFile= null;
        try {
            photoFile = createImageFile(curActivity);
        } catch (IOException e) {
            // Error occurred while creating the File
            e.printStackTrace();
        }

        // Continue only if the File was successfully created
        if (photoFile != null){
            CreateShare(curActivity, photoFile.getAbsolutePath());
            try
            {
                AttendantController controller = new AttendantController();
                controller.UpdateCameraPhoto(photoFile.getAbsolutePath());
            }
            catch (Exception ex)
            {

            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Lollipop on, a content Uri is passed. The authority "vn.com.quademex.smi_mobile"
            // must match the FileProvider declared in the manifest, or getUriForFile throws.
            Uri fileUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Uri.fromFile(photoFile)
                    : FileProvider.getUriForFile(curActivity, "vn.com.quademex.smi_mobile", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            curActivity.startActivityForResult(intent, requestCode);
        }
        else {
            Toast.makeText(curActivity, "File null", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same lookup as GETPHOTO_PATH(); curActivity is not read.
     */
    public static String GETPHOTO_PATH(Activity curActivity)
    {
        String Photo_Path = "";
        try {
            Photo_Path = PhotoShare.getString("PHOTO_PATH", null);
        } catch (Exception e) {

        }
        if(StringUtils.IsNullOrWhiteSpace(Photo_Path)) {
            try {
                AttendantController controller = new AttendantController();
                Photo_Path = controller.GetCameraPhoto();
            } catch(Exception ex){

            }
        }
        return Photo_Path;
    }
    /**
     * Applies the same decode, scale and rotate steps as Resize, but returns the rotated bitmap
     * instead of writing it. It deletes no files and leaves the preferences alone, though it still
     * creates the Resize folder. null means decoding or processing failed; a missing file throws.
     */
    public static Bitmap ResizeBitmap(final File file, final int sizeExpect) {
        if (!file.exists()) {
            throw new RuntimeException("File not exists");
        }
        Bitmap bitmap;
        double heightRound;

        double widthRound;
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        catch (Exception | OutOfMemoryError ex)
        {
            // If every fallback fails, the RuntimeException thrown at the end is caught here, and
            // the method returns null.
            try {
                System.gc();
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                }
                catch (Exception | OutOfMemoryError ex2)
                {
                    System.gc();
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 6;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    }
                    catch (Exception | OutOfMemoryError ex3)
                    {
                        System.gc();
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                        }
                        catch (Exception | OutOfMemoryError ex4)
                        {
                            throw new RuntimeException("File not exists");
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        if (bitmap != null) {
            try {
                File newFolder = new File(file.getParent(), "Resize");
                if (!newFolder.exists()) {
                    newFolder.mkdirs();
                }
                new File(newFolder, "RS_" + file.getName());
                double WidthOriginal = Double.valueOf(bitmap.getWidth());
                Log.v("WIDTH", String.valueOf(WidthOriginal));

                double heightOriginal = Double.valueOf(bitmap.getHeight());
                Log.v("height", String.valueOf(heightOriginal));

                double percent;
                if (WidthOriginal > heightOriginal) {
                    percent = sizeExpect / WidthOriginal;
                } else {
                    percent = sizeExpect / heightOriginal;
                }

                heightRound = heightOriginal * percent;
                widthRound = WidthOriginal * percent;

                int heightNew = (int) heightRound;
                int widthNew = (int) widthRound;


                Bitmap resize = Bitmap.createScaledBitmap(bitmap, widthNew, heightNew, true);
                if (bitmap != resize) {
                    bitmap.recycle();
                }

                ExifInterface exif = new ExifInterface(file.getPath());
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rtd = exifToDegrees(rotation);

                Matrix matrix = new Matrix();
                if (rotation != ExifInterface.ORIENTATION_UNDEFINED) {
                    matrix.preRotate(rtd);
                }

                resize = Bitmap.createBitmap(resize, 0, 0, resize.getWidth(), resize.getHeight(), matrix, true);
                return resize;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
