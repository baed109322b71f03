/*
 * Captures or picks a photo, checks the device's time and location settings, downscales and
 * rotates the image, and hands it on for upload. onCreate starts a location helper, which
 * onDestroy stops, and either starts a sync service or sends the user to location settings.
 * startCamera launches capture. onActivityResult then runs checkingTimeLoaction, finds the photo
 * file, resizes it with ResizeImage, broadcasts its FileInfo through sendNotify and calls the
 * onImage hook that subclasses override. The chosen photo time is saved as PHOTO_TIME for
 * getImageTime, and location fixes land in static fields shared by every instance.
 */
package vn.com.quademex.smi_mobile.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.quademex.smi_mobile.core.CameraUtils;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.core.Utility;
import vn.com.quademex.smi_mobile.services.SyncFileService;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.locations.ILocationCallBack;
import vn.com.welrinix.library.locations.ILocationHelper;
import vn.com.welrinix.library.locations.LocationHelper;

public class PhotoAcyivity extends ModuleActivity implements
        ILocationCallBack {
    private AlertDialog alert;
    /**
     * Latest fix written by OnChanged. Because these fields are static, every instance of this
     * class and its subclasses reads the same values.
     */
    protected static double Latitude;
    protected static double Longitude;
    protected static double Accuracy;
    private ILocationHelper locationHelper;
    private LocationManager manager = null;
    /**
     * Set only by selectImage; tryGetImage copies a picked image only when this field holds 1.
     */
    private int requestCode;
    /**
     * When true, onActivityResult relaunches the camera with the same request code after each
     * saved photo.
     */
    private boolean multiCapture = false;

    public final boolean isMultiCapture() {
        return multiCapture;
    }

    public final void setMultiCapture(boolean multiCapture) {
        this.multiCapture = multiCapture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A VM policy built with no detections replaces any earlier one, so no VM-level StrictMode
        // checks are active in this process afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Fixes are delivered to OnChanged with this activity as callback; the helper is stopped
        // again in onDestroy.
        locationHelper = new LocationHelper(this, new Handler());
        locationHelper.start(this);
        boolean GPS_enable = manager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enable = manager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both providers must be on. If either is off, the sync service is not started, and the
        // non-cancelable dialog offers only OK, which finishes this activity and opens the system
        // location settings.
        if (GPS_enable && network_enable) {
            Intent intent = new Intent(this, SyncFileService.class);
            startService(intent);
        } else {
            AlertDialog.Builder bd = new AlertDialog.Builder(this);
            AlertDialog myAlert = bd.create();
            myAlert.setIcon(R.drawable.ic_launcher);
            myAlert.setCancelable(false);
            myAlert.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PhotoAcyivity.this.finish();
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    PhotoAcyivity.this.startActivity(myIntent);
                }
            });
            myAlert.setMessage("Vui lòng cho phép xác định vị trí của bạn(vệ tinh GPS và mạng không dây) trước khi chấm công.");
            myAlert.show();

        }

    }

    @Override
    protected void onDestroy() {
        // Stops the helper started in onCreate before the superclass teardown runs.
        locationHelper.stop();
        super.onDestroy();
    }

    /**
     * Creates SMI For PS and then Images under external storage, one level per mkdir so that the
     * parent exists before the child is made.
     */
    public File getImageDir() {
        File sysDir = Environment.getExternalStorageDirectory();
        File dir = new File(sysDir, "SMI For PS");
        if (!dir.exists())
            dir.mkdir();

        dir = new File(dir, "Images");
        if (!dir.exists())
            dir.mkdir();

        return dir;
    }

    /**
     * Concatenates user name, date, millisecond time, IMEI, a random UUID and the class name, then
     * keeps only the String hash, so a hash of -123456 gives "-123456.query". The bare name, with
     * no directory, is also saved under IMAGE_CAMERA, which onActivityResult reads as a fallback
     * path.
     */
    public String getFileName() {
        String value = "IMAGE_";

        value += getUser_2().getUsername();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String time = df.format(new Date());
        value += "_" + time;

        time = "" + System.currentTimeMillis();
        value += "_" + time;

        value += "_" + Utility.getIMEI(this);

        value += "_" + UUID.randomUUID().toString();

        value += "_" + this.getClass().getName();

        int hash = value.hashCode();
        value = hash + ".query";

        Preferences.put("IMAGE_CAMERA", value);
        return value;
    }

    /**
     * Hook with an empty body. It receives the FileInfo id, the request code and the path of the
     * resized or original file that was broadcast.
     */
    protected void onImage(long id, int requestCode, String path) {

    }

    /**
     * Receivers registered for this action get the FileInfo as the IMAGE extra.
     */
    public void sendNotify(FileInfo fileinfo) {
        Intent intent = new Intent("SMIFORPS.FILESERVICE.ACTION.UPLOAD.IMAGE");
        intent.putExtra("SMIFORPS.FILESERVICE.EXTRA.IMAGE", fileinfo);
        sendBroadcast(intent);
    }

    /**
     * The Calendar is set to GMT, but the SimpleDateFormat uses the default time zone, so "Z"
     * yields the device's current offset, e.g. "+0700" on a device set to GMT+7.
     */
    private String GetTimeZone() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(currentLocalTime);
        return localTime;

    }

    public static boolean isMockSettingsON(Context context) {
        boolean isMockLocation = false;
        // From Android M the mock-location app op is checked for this app's uid and package, and
        // MODE_ALLOWED counts as on. Earlier versions read the secure setting, where any value
        // other than "0" counts as on. Any exception yields false.
        try {
            //if marshmallow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                isMockLocation = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), "vn.com.quademex.smi_mobile")== AppOpsManager.MODE_ALLOWED);
            } else {
                isMockLocation = !Settings.Secure.getString(context.getContentResolver(), "mock_location").equals("0");
            }
        } catch (Exception e) {
            return  false;
        }
        return isMockLocation;
    }

    /**
     * Runs three checks in order, and each failing check overwrites the result, so the last
     * failure wins. With a mock location and auto-time both off, the returned message is the
     * auto-time one. Exceptions in the first two checks are swallowed, leaving whatever result was
     * set before them.
     */
    @SuppressLint("NewApi")
    public TimeLocationInfo checkingTimeLoaction() {
        TimeLocationInfo myInfo = new TimeLocationInfo(true, "ok", "ok");
        try {

            // The app op only tells whether this app is the mock-location app; a fix that another
            // app supplies is flagged on the fix itself.
            boolean isFackLocation = isMockSettingsON(PhotoAcyivity.this) || LocationHelper.isFromMockProvider(locationHelper.getLastLocation());
            if (isFackLocation) {
                myInfo = new TimeLocationInfo(false, "Bạn đang sử dụng vị trí giả,vui lòng tắt vị trí giả trước khi làm việc", Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            }
            String timeZone = GetTimeZone();
            // Only the exact offset "+0700" passes; "+0800" or "+0000" fails and points to the
            // date settings.
            if (!timeZone.equals("+0700"))
                myInfo = new TimeLocationInfo(false, "Bạn vui lòng cài đặt lại múi giờ hiện tại. Múi giờ chính xác phải là GMT+07:00", Settings.ACTION_DATE_SETTINGS);

        } catch (Exception ex) {

        }
        try {
            // Settings.Global exists from API 17, so older devices skip the auto-time check. A
            // missing setting prints the stack trace and keeps the current result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Settings.Global.getInt(getContentResolver(),
                        Settings.Global.AUTO_TIME) != 1)
                    myInfo = new TimeLocationInfo(false, "Vui lòng cài đặt ngày giờ ở chế độ tự động", Settings.ACTION_DATE_SETTINGS);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return myInfo;

    }

    /**
     * Non-cancelable yes/no dialog, and only the most recent one is kept in alert. Confirm3
     * differs only in its button labels.
     */
    public void Confirm1(String title, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        alert = new AlertDialog.Builder(this).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("CÓ", yes);
        alert.setButton2("KHÔNG", no);
        alert.show();
    }

    public void Confirm3(String title, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        alert = new AlertDialog.Builder(this).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("Đồng ý", yes);
        alert.setButton2("Không", no);
        alert.show();
    }

    /**
     * Returns false without throwing when the path is blank, missing or undecodable. Exceptions
     * raised before the write step, for example while reading EXIF, propagate to the caller.
     */
    public boolean ResizeImage(String sourcefile, String targetfile,
                               int rate) throws Exception {
        if (StringUtils.IsNullOrWhiteSpace(sourcefile))
            return false;

        File sEx = new File(sourcefile);

        if (!sEx.exists())
            return false;

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The first pass decodes only the bounds; BitmapFactory sets outWidth and outHeight to -1
        // when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(sEx.getPath(), options);

        int width = options.outWidth;
        int height = options.outHeight;

        if (width == -1 || height == -1) {
            if (bitmap != null)
                bitmap.recycle();
            return false;
        }

        int max = height > width ? height : width;

        options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Subsamples so the long side ends near rate. A 4000x3000 photo with rate 1024 gives
        // 4000/1024 = 3, which the decoder rounds down to the power of two 2, producing 2000x1500.
        // A long side under rate gives 0, which the decoder treats as 1.
        options.inSampleSize = max / rate;

        bitmap = BitmapFactory.decodeFile(sEx.getPath(), options);

        ExifInterface exif = new ExifInterface(sEx.getPath());
        // A missing orientation tag defaults to 1 (normal), which exifToDegrees maps to 0 degrees.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

        int angle = exifToDegrees(orientation);

        Matrix mtx = new Matrix();
        if (orientation != 0) mtx.preRotate(angle);
        // The filtered copy bakes the EXIF rotation into the pixels, so the JPEG written below
        // does not depend on the tag.
        Bitmap scale = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

        File tEx = new File(targetfile);
        tEx.createNewFile();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tEx.getPath());
            // Quality 100 keeps full JPEG quality; the size reduction comes only from the
            // subsampling above.
            scale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return true;
        } catch (Exception ex) {
            // A write failure is shown as a toast and falls through to return false, after the
            // finally block closes the stream and recycles both bitmaps.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (fos != null)
                fos.close();
            bitmap.recycle();
            scale.recycle();
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileInfo fileInfo = null;
        // -1 is Activity.RESULT_OK; cancelled or failed captures are ignored.
        if (resultCode == -1) {
            final TimeLocationInfo value = checkingTimeLoaction();

            if (value != null) {
                // A failed check blocks the photo. Yes opens the settings screen named in Action,
                // no finishes the activity, and the captured file is left unprocessed.
                if (!value.Result) {
                    Confirm1("Thông báo", value.Message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(
                                        value.Action);
                                startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }

                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    });
                    return;
                }
            }
            Log.e("checkingTimeLoaction", JsonUtils.toJson(getUser_2()));
            // A result intent that carries data is rejected when the user's Allow_Camera is 0,
            // with a message requiring the phone's default camera.
            if (data != null) {
                if (getUser_2().getAllow_Camera() == 0) {
                    Alert("Bạn Phải Sử Dụng Máy Ảnh Mặc Định Của Điện Thoại");
                    return;
                }
            }
            boolean exists = false;
            // The path from CameraUtils is tried first, then the name last stored under
            // IMAGE_CAMERA.
            String camera = CameraUtils.GETPHOTO_PATH(this);
            File file = new File(camera);
            exists = file.exists();
            if (!exists) {
                file = new File(Preferences.getString("IMAGE_CAMERA"));
                exists = file.exists();
            }
            if (exists) {
                File to = new File(file.getParent(), "I" + file.getName());
                // Capture time defaults to now. Subclasses that return true from
                // IsAttendantActivity reuse a saved ATTENDANT_TIME instead, and the chosen value
                // is stored as PHOTO_TIME for getImageTime.
                long time = System.currentTimeMillis();
                if (IsAttendantActivity() &&
                        !StringUtils.IsNullOrWhiteSpace(Preferences.getString("ATTENDANT_TIME"))) {
                    time = Preferences.getLong("ATTENDANT_TIME");
                }
                Preferences.put("PHOTO_TIME", Long.valueOf(time));
                Log.d("TIMEPHOTOT", "START:" + time);
                try {
                    if (ResizeImage(file.getPath(), to.getPath(), 1024)) {
                        if (to.exists()) {
                            fileInfo = new FileInfo(to);
                            fileInfo.setDateModified(time);
                            sendNotify(fileInfo);
                            Log.d("TIMEPHOTOT", "SENDFILE:" + JsonUtils.toJson(fileInfo));
                            onImage(fileInfo.get_id(), requestCode, to.getPath());
                            // The original is deleted only after the resized copy has been
                            // broadcast and handed to onImage.
                            file.delete();
                        } else
                            Alert("Không thể resize hình ảnh");
                    } else {
                        // When resizing reports false, the original file is sent unchanged and
                        // kept.
                        fileInfo = new FileInfo(file);
                        fileInfo.setDateModified(time);
                        sendNotify(fileInfo);
                        onImage(fileInfo.get_id(), requestCode, file.getPath());
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    // On an exception the original is still sent and passed to onImage. The error
                    // is then rethrown wrapped, so the multi-capture restart below is skipped.
                    fileInfo = new FileInfo(file);
                    fileInfo.setDateModified(time);
                    sendNotify(fileInfo);
                    onImage(fileInfo.get_id(), requestCode, file.getPath());
                    throw new RuntimeException(e);
                }
                if (multiCapture) {
                    Toast.makeText(getBaseContext(), "Vui lòng chụp hình tiếp. Nhấn back để thoát máy ảnh.", Toast.LENGTH_LONG).show();
                    startCamera(requestCode);
                }
            } else
                Alert("Không thể lưu hình ảnh");
        }
    }

    /**
     * Requires at least 1024 free bytes in the image directory, showing a dismiss-only dialog and
     * returning null otherwise. When space suffices, it returns a File named
     * IMAGE_yyyyMMdd_<millis>.over in that directory without creating it on disk.
     */
    @SuppressLint("SimpleDateFormat")
    private File newPhoto() {
        File dir = getImageDir();
        long available = dir.getFreeSpace();
        if (available < 1024) {
            AlertDialog myAlert;
            AlertDialog.Builder bd = new AlertDialog.Builder(this);
            myAlert = bd.create();
            myAlert.setTitle("Thông báo");
            myAlert.setIcon(R.drawable.ic_launcher);
            myAlert.setCancelable(false);
            myAlert.setMessage("Dung lượng chứa đã hết, vui lòng kiểm tra dung lượng chứa thẻ nhớ hoặc dung lượng chứa của máy.");
            myAlert.setButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            myAlert.show();
            return null;
        }


        String p = "IMAGE_";
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

        String time = df.format(new Date());
        p += time;

        time = "" + System.currentTimeMillis();
        p += "_" + time;

        p += ".over";

        File file = new File(dir, p);
        return file;
    }

    /**
     * Always returns true, whatever CameraUtils.takePhoto does.
     */
    public synchronized boolean startCamera(int requestCode) {
        CameraUtils.takePhoto(this, requestCode);
        return true;
    }

    /**
     * Records requestCode for tryGetImage, then opens the system picker for any image type; the
     * choice comes back to onActivityResult with the same code.
     */
    public synchronized void selectImage(int requestCode) {
        this.requestCode = requestCode;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, requestCode);
    }

    /**
     * Copies the picked image byte by byte into a new file in getImageDir and returns its path. It
     * returns null when the stored requestCode is not 1 or any step fails, closing both streams
     * quietly in that case.
     */
    public String tryGetImage(int requestCode, Intent data) {
        if (this.requestCode == 1) {
            InputStream in = null;
            OutputStream output = null;
            try {
                Uri u = data.getData();
                in = getContentResolver().openInputStream(u);
                String fileName = this.getFileName();
                File file = new File(this.getImageDir(), fileName);
                // Each getFileName call embeds a fresh UUID, so names are generated until one is
                // unused.
                while (file.exists()) {
                    fileName = this.getFileName();
                    file = new File(this.getImageDir(), fileName);
                }

                output = new FileOutputStream(file.getPath());

                while (true) {
                    int c = in.read();
                    if (c == -1)
                        break;
                    output.write(c);
                }
                output.close();
                in.close();

                return file.getPath();
            } catch (Exception ex) {
                ex.printStackTrace();
                closeQuietly(output);
                closeQuietly(in);
                return null;
            }
        }

        return null;
    }

    /**
     * Null-tolerant close that swallows any error, so cleanup does not replace the failure already
     * being handled.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void OnChanged(String provider, double latitude, double longitude,
                          float accuracy, long time, double altitude, float speed) {
        // Stores the latest fix under this instance's monitor. The values outlive the instance
        // because the fields are static.
        synchronized (this) {
            PhotoAcyivity.Latitude = latitude;
            PhotoAcyivity.Longitude = longitude;
            PhotoAcyivity.Accuracy = accuracy;
        }
    }

    /**
     * Outcome of checkingTimeLoaction. Result false blocks the photo, Message is shown to the
     * user, and Action is the Settings intent action opened when the user accepts.
     */
    public class TimeLocationInfo {
        public Boolean Result;
        public String Message;
        public String Action;

        public TimeLocationInfo(Boolean result, String message, String action) {
            this.Result = result;
            this.Message = message;
            this.Action = action;
        }
    }

    /**
     * Returns the PHOTO_TIME saved by onActivityResult, or the current time when none is stored or
     * the stored value is not positive.
     */
    public synchronized long getImageTime() {
        Long time = Preferences.getLong("PHOTO_TIME");
        if (time != null && time > 0)
            return time;

        return System.currentTimeMillis();
    }

    /**
     * Only the three pure rotations map to degrees. Normal, undefined and the mirrored
     * orientations all give 0, so mirrored images are not flipped.
     */
    private int exifToDegrees(int rotation) {
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Subclasses return true to timestamp photos with ATTENDANT_TIME instead of the current time.
     */
    protected boolean IsAttendantActivity() {
        return false;
    }
}
