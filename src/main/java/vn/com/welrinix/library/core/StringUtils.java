package vn.com.welrinix.library.core;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private static final Pattern MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * True for null, empty or whitespace-only text. Any object is read through toString(), so
     * Editable works too.
     */
    public static boolean IsNullOrWhiteSpace(Object value) {
        if (value == null)
            return true;
        String s = value.toString();
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True when no argument is null, empty or whitespace-only.
     */
    public static boolean isNoneBlank(CharSequence... css) {
        if (css == null)
            return true;
        for (CharSequence cs : css) {
            if (IsNullOrWhiteSpace(cs))
                return false;
        }
        return true;
    }

    /**
     * Compares contents; two nulls are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        return a.toString().equals(b.toString());
    }

    public static String lowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String upperCase(String s) {
        return s == null ? null : s.toUpperCase();
    }

    /**
     * Drops Vietnamese diacritics, e.g. "Đường phố" gives "Duong pho".
     */
    public static String unAccent(String s) {
        if (s == null)
            return null;
        String n = Normalizer.normalize(s, Normalizer.Form.NFD);
        return MARKS.matcher(n).replaceAll("").replace('\u0111', 'd').replace('\u0110', 'D');
    }
}
