/*
 * Reads and writes typed values in one private SharedPreferences file named by KEY, reached
 * through AppContext.getContext(). Nulls are stored as sentinels, Integer.MIN_VALUE for ints and
 * Long.MIN_VALUE as text for longs, and the getters turn those back into null. Longs are kept as
 * strings, so put(String, Long) and getLong must be used as a pair. Readers catch errors and fall
 * back to defaults; writers commit synchronously and return false on failure.
 */
package vn.com.quademex.smi_mobile.core;

import android.content.Context;
import android.content.SharedPreferences;

import vn.com.quademex.smi_mobile.ui.AppContext;

public class Preferences {
    public static final String KEY = "SMIFORPS";

    public static Object get(String key) {
        Object value = null;
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            // Returns whatever type was stored, or null when the key is absent; the caller must
            // cast.
            value = preferences.getAll().get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    public static String getString(String key) {
        String value = null;
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            value = preferences.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A ClassCastException from getString, raised when the key holds a non-string value,
            // lands here and yields "0" rather than null; a missing key yields null.
            return "0";
        }
        return value;

    }

    public static boolean getBoolean(String key) {
        boolean value = false;
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            value = preferences.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    public static Integer getInt(String key) {
        Integer value = null;
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            value = preferences.getInt(key, Integer.MIN_VALUE);
            // A stored Integer.MIN_VALUE reads back as null, whether it was written as the null
            // sentinel or as a real value.
            if (value == Integer.MIN_VALUE) {
                value = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Long getLong(String key) {
        Long value = null;
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            // A missing key parses the "0" default and returns 0, not null; only the
            // Long.MIN_VALUE sentinel written for null gives null. Text that fails to parse, or a
            // key holding a non-string, falls to the catch and returns 0.
            value = Long.parseLong(preferences.getString(key, "0"));
            if (value == Long.MIN_VALUE) {
                value = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Long.parseLong("0");
        }
        return value;

    }


    public static boolean put(String key, String value) {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously before returning.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean put(String key, boolean value) {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean put(String key, Integer value) {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);

        // Null maps to the sentinel that getInt converts back to null.
        if (value == null) {
            value = Integer.MIN_VALUE;
        }

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean put(String key, Long value) {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        if (value == null) {
            value = Long.MIN_VALUE;
        }
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // Stored as decimal text, so 42L becomes "42", which getLong parses back.
            editor.putString(key, String.valueOf(value));
            editor.commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void logoutUser() {
        // Clearing all data from Shared Preferences
        SharedPreferences pref = AppContext.getContext().getSharedPreferences(KEY, 0);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this file, not just login data.
        editor.clear();
        editor.commit();
    }
}
