/*
 * Groups static helpers for device and app tasks. They copy the app's database file between
 * internal storage and a "SMI For PS/DBBackup" folder on external storage, mail that copy with
 * device details, and read the app version, a device identifier and the running services.
 * exportDataSendMail produces the File that sendFileToMail attaches, so those two are called in
 * that order. importDB reads the file that the export methods write.
 */
package vn.com.quademex.smi_mobile.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {
    /**
     * Copies the live database file byte for byte over any earlier backup and returns a status
     * message, "DB backuped!" on success.
     */
    public static String exportDB(final String DATABASE_NAME, final Context context) {
        String message = "DB backuped!";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
        Date resultDate = new Date(System.currentTimeMillis());
        File sd = Environment.getExternalStorageDirectory();
        File arrFolder = new File(sd, "SMI For PS");
        // mkdir creates one level only, so the parent folder is made before the DBBackup folder
        // inside it.
        if (!arrFolder.exists()) {
            arrFolder.mkdir();
        }

        File sdFolder = new File(arrFolder, "DBBackup");
        if (!sdFolder.exists()) {
            sdFolder.mkdir();
        }

        File data = Environment.getDataDirectory();
        // getDataDirectory is /data, so for package p this resolves to
        // /data/data/p/databases/NAME.
        String currentDBPath = "/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME;
        File currentDB = new File (data, currentDBPath);
        // The backup keeps the plain database name, so each export replaces the single previous
        // copy.
        File backupDB = new File(sdFolder, DATABASE_NAME);

        // kiem tra xem ban da copy file CSDL truoc do chua, neu co thi xoa no di de tao lai
        if (backupDB.exists())
            backupDB.delete();

        // Both channels close on exit. A missing source throws FileNotFoundException here, after
        // the old backup has already been deleted, and the catch reports it.
        try (FileChannel src = new FileInputStream(currentDB).getChannel();
             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            dst.transferFrom(src, 0, src.size());

        } catch (IOException e) {
            e.printStackTrace();
            message = "Export Fail.(" + e.getMessage() + ")";

        }

        return message;
    }

    // ham kiem tra 1 service co dang chay hay khong
    public static boolean  isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name against every running service the
        // ActivityManager reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static String importDB(final String DATABASE_NAME, final Context context) {
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        String currentDBPath = "/data/" + context.getPackageName() + "/databases/"
                + DATABASE_NAME;
        String backupDBPath = sd.getPath() + "/SMI For PS/DBBackup/" + DATABASE_NAME;
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(backupDBPath);
        String message = "";
        try {
            // Without a backup file, the live database is left untouched and only the failure
            // message is returned.
            if (backupDB.exists()) {
                if (currentDB.exists()){
                    // The live file is deleted before copying, so if the copy then throws, no
                    // database file remains at that path.
                    currentDB.delete();
                }
                try (FileChannel src = new FileInputStream(backupDBPath).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                message = "DB Imported!";
            } else {
                message = "DB Restore fail!";

            }
        } catch (IOException e) {
            e.printStackTrace();
            message = "Restore Fail.(" + e.getMessage() + ")";
        }

        return message;
    }


    /**
     * Makes the same copy as exportDB, but returns the backup File on success and null on any
     * IOException, for use as a mail attachment.
     */
    public static File exportDataSendMail(final String DATABASE_NAME, final Context context) {
        File db = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
        Date resultDate = new Date(System.currentTimeMillis());
        File sd = Environment.getExternalStorageDirectory();
        File arrFolder = new File(sd, "SMI For PS");
        if (!arrFolder.exists()) {
            arrFolder.mkdir();
        }

        File sdFolder = new File(arrFolder, "DBBackup");
        if (!sdFolder.exists()) {
            sdFolder.mkdir();
        }

        File data = Environment.getDataDirectory();
        String currentDBPath = "/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME;
        File currentDB = new File (data, currentDBPath);
        File backupDB = new File(sdFolder, DATABASE_NAME);

        // kiem tra xem ban da copy file CSDL truoc do chua, neu co thi xoa no di de tao lai
        if (backupDB.exists())
            backupDB.delete();

        try (FileChannel src = new FileInputStream(currentDB).getChannel();
             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            dst.transferFrom(src, 0, src.size());

            db = backupDB;
        } catch (IOException e) {
            e.printStackTrace();
            db = null;
        }

        return db;
    }


    public static void sendFileToMail(Activity activity, File db, String UserName) {

        String _brand = Build.MODEL;
        String _sdk = Build.VERSION.SDK;
        String _release = Build.VERSION.RELEASE;

        StringBuilder body = new StringBuilder();
        body.append("Ghi chú: Đây là mail tự động, vui lòng sử dụng ứng dụng Gmail để gửi và không chỉnh sửa nội dung mail.\n\n");
        body.append("\n-------- Thông tin thiết bị --------\n\n");
        body.append("Model: ").append(_brand).append("\n");
        body.append("SDK: ").append(_sdk).append("\n");
        body.append("Release: ").append(_release).append("\n");
        body.append("Version: " + getVersion(activity));

        // Both addresses sit in one string joined by ";", which becomes a single element of the
        // recipient array.
        String email = "reports@mail.example;" + "tester@mail.example";
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? Uri.fromFile(db)
                : FileProvider.getUriForFile(activity, "vn.com.quademex.smi_mobile", db);
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] to = { email };
        intent.setType("vnd.android.cursor.dir/email");

        // Lets the receiving mail app open the content Uri of the attachment.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Dự án SMI-FOR-PS - Nhân viên " + UserName);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());

        // Targets Gmail only when it is installed; otherwise any app handling ACTION_SEND with
        // this type may receive the intent. If none does, startActivityForResult throws
        // ActivityNotFoundException.
        if (Utility.isAppAvailable(activity,"com.google.android.gm"))
            intent.setPackage("com.google.android.gm");

        // Request code 101 identifies this send in the activity's onActivityResult.
        activity.startActivityForResult(intent,101);

    }

    public static Boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A NameNotFoundException means the package is not installed or not visible, giving
            // false.
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns versionName, or null if the lookup fails, which sendFileToMail prints as "Version:
     * null".
     */
    public static String getVersion(Context context) {
        String version = null;
        try {

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {

        }
        return version;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
            // From API 28 the Android ID replaces the telephony device ID; below that, getDeviceId
            // is used. Any exception, such as a missing permission, leaves the empty string.
            if (Build.VERSION.SDK_INT >= 28 ){
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            else {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getVersionCode(Context context) {
        String versionCode = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Converts the integer code to text, so 42 becomes "42"; the result stays null if the
            // lookup fails.
            versionCode = ("" + pInfo.versionCode);

        } catch (Exception e) {

        }
        return versionCode;
    }
}
