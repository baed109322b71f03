package vn.com.quademex.smi_mobile.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * App helpers for the login screen and the push service.
 */
public class Helper {
    private static final String FCM_TOKEN = "FCM_TOKEN";

    public static String getVersion(Context context) {
        return Utility.getVersion(context);
    }

    public static String getFCMToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Preferences.KEY, Context.MODE_PRIVATE);
        return preferences.getString(FCM_TOKEN, null);
    }

    public static void setFCMToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(Preferences.KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(FCM_TOKEN, token).commit();
    }

    /**
     * True when one of this package's processes is running in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null)
            return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
