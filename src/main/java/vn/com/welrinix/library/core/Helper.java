/*
 * Gathers device and formatting helpers around an Android Context. These cover network checks
 * through ConnectivityManager, a running-service lookup through ActivityManager, number formatting
 * and parsing through one shared DecimalFormat, date parsing from yyyyMMdd integers, and IMEI
 * validation and lookup. The DecimalFormat is built once in a static block and used by every
 * format and parse method, so all of them use comma grouping and a dot decimal separator whatever
 * the device locale. checkIMEI relies on digitSum for the Luhn step, and the parse methods call
 * StringUtils.IsNullOrWhiteSpace to turn blank input into null before parsing.
 */
package vn.com.welrinix.library.core;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Helper {


    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo can return null when the device has no such network type, hence the null
        // checks; either connected type makes this true.
        return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
    }

    public static boolean isWifiAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected())
            return true;
        return false;
    }

    public static boolean isMobileAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected())
            return true;
        return false;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches the fully qualified class name against the component class of each running
            // service.
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static DecimalFormat decimalFormat;

    static {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator(',');
        decimalFormatSymbols.setDecimalSeparator('.');
        // The pattern groups by thousands and keeps at most two decimals, e.g. 1234567.891 formats
        // as 1,234,567.89.
        decimalFormat = new DecimalFormat("#,###.##", decimalFormatSymbols);
    }

    public static String format(Number value) {
        if (value == null)
            return null;
        return decimalFormat.format(value);
    }

    /**
     * Gives the same output as the Number overload; Integer arguments bind here.
     */
    public static String format(Integer value) {
        if (value == null)
            return null;
        return decimalFormat.format(value);
    }

    public static Number parseNumber(String value) throws ParseException {
        if (StringUtils.IsNullOrWhiteSpace(value))
            return null;
        // parse returns a Long for whole numbers such as "1,234" and a Double for "1,234.5", and
        // throws ParseException when no number leads the text.
        Number n = decimalFormat.parse(value);
        if (n == null)
            return null;
        return n;
    }

    public static Integer parseInteger(String value) throws ParseException {
        if (StringUtils.IsNullOrWhiteSpace(value))
            return null;
        Number n = decimalFormat.parse(value);
        if (n == null)
            return null;
        // intValue drops the fraction, so "12.9" gives 12.
        return n.intValue();
    }

    public static Integer parseInt(String value) throws ParseException {
        if (StringUtils.IsNullOrWhiteSpace(value))
            return null;
        Number n = decimalFormat.parse(value);
        if (n == null)
            return null;
        return n.intValue();
    }

    public static Date AsDate(int timeStamp) {
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
        try {
            // The int's decimal digits are read as year, month and day; default lenient parsing
            // rolls out-of-range parts over instead of failing.
            return fm.parse(String.valueOf(timeStamp));
        } catch (ParseException e) {
            return null;
        }
    }


    public static boolean haveInternet(Context context) {
        try {
            ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Uses the currently active network rather than checking Wi-Fi and mobile separately;
            // any exception is treated as offline.
            NetworkInfo ni = connec.getActiveNetworkInfo();

            if (ni != null && ni.isConnected())
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static int digitSum(int v) {
        int sum = 0;

        // Sums decimal digits, and zero or negative input returns 0. For Luhn a doubled digit is
        // at most 18, giving 1 + 8 = 9.
        while (v > 0) {
            sum += v % 10;
            v /= 10;
        }
        return sum;
    }

    /**
     * Validates a 15-digit IMEI with the Luhn checksum
     */
    public static boolean checkIMEI(String imei) {
        try {
            if (!StringUtils.IsNullOrWhiteSpace(imei)) {
                long l = Long.parseLong(imei);
                // Round-tripping through Long.toString rejects text that is not exactly 15 digits,
                // including input with leading zeros, which shrinks once parsed.
                if (Long.toString(l).length() == 15) {
                    int sum = 0;
                    // Digits are read from the right while i counts positions from the left, so
                    // positions 2, 4 … 14 are doubled, which is every second digit starting one
                    // left of the check digit. A 7 there becomes 14 and adds 1 + 4 = 5.
                    for (int i = 15; i >= 1; i--) {
                        int tmp = (int) (l % 10);
                        if (i % 2 == 0) {
                            tmp *= 2;
                        }
                        sum += digitSum(tmp);
                        l /= 10;
                    }
                    System.out.println("Output : Sum = " + sum);
                    // Valid when the Luhn sum is a multiple of 10; non-numeric or overlong text
                    // throws NumberFormatException, which is caught below and yields false.
                    return (sum % 10 == 0);

                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * @return IMEI, or the Android ID when the IMEI is unavailable
     */
    public static String getIMEI(Context mContext) {
        String deviceUniqueIdentifier = null;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                // getDeviceId throws SecurityException without phone-state permission; any
                // exception is logged and skips the Android ID fallback, so the result can be
                // null.
                deviceUniqueIdentifier = tm.getDeviceId();
            }
            if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
                // A missing or empty device ID falls back to the per-device Android ID.
                deviceUniqueIdentifier = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

        } catch (Exception e) {
            Log.e("Login", e.toString(), e);
        }
        return deviceUniqueIdentifier;

    }
}
