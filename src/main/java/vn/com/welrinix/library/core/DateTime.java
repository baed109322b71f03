/*
 * Computes calendar values and epoch-millisecond timestamps in one shared time zone, chosen once
 * at class load, and falls back to the device default zone when none is found. Most methods build
 * a fresh Calendar, apply that zone when it is set, and then read fields or truncate to midnight.
 * The week methods treat Monday as the first day: firstDateOfWeek yields the Monday of a numbered
 * week, and the Saturday and Sunday helpers add days to it.
 */
package vn.com.welrinix.library.core;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTime {

    /**
     * Shared zone read by the calendar methods; it stays null if no zone with the wanted offset
     * exists, in which case calendars keep the default zone.
     */
    public static TimeZone TimeZone;

    static {
        // 7 * 60 * 60 * 1000 is seven hours in milliseconds, so this lists the zone IDs whose raw
        // offset is UTC+7, and the first ID is taken.
        String[] ids = TimeZone.getAvailableIDs(7 * 60 * 60 * 1000);
        if (ids != null && ids.length > 0)
            TimeZone = TimeZone.getTimeZone(ids[0]);
    }

    public static Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        if (TimeZone != null)
            c.setTimeZone(TimeZone);
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    public static int year() {
        Calendar c = getCalendar();
        return c.get(Calendar.YEAR);
    }

    /**
     * Uses the calendar's locale-default first day of week, unlike currentWeekOfYear, which forces
     * Monday, so the two can differ near a week boundary.
     */
    public static int weekOfYear() {
        Calendar c = getCalendar();
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    public static int month() {
        Calendar c = getCalendar();
        // Calendar.MONTH is zero-based, so January returns 0.
        return c.get(Calendar.MONTH);
    }

    public static int day() {
        Calendar c = getCalendar();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static long now() {
        Calendar c = Calendar.getInstance();
        if (TimeZone != null)
            c.setTimeZone(TimeZone);
        c.setTimeInMillis(System.currentTimeMillis());
        // The zone only changes field values, not the instant, so the result equals the current
        // epoch milliseconds.
        return c.getTimeInMillis();
    }

    public static long getTime(int year, int month/*0*/, int day) {
        Calendar c = Calendar.getInstance();
        if (TimeZone != null)
            c.setTimeZone(TimeZone);
        c.setTimeInMillis(System.currentTimeMillis());
        // Month is zero-based; the fields set below then reset the time, so the result is midnight
        // of that day in the shared zone.
        c.set(year, month, day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long firstDateOfWeek(int year, int week) {
        Calendar c = Calendar.getInstance();
        if (TimeZone != null)
            c.setTimeZone(TimeZone);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // Day 0 of January is resolved leniently to the last day of the previous year.
        c.set(year, 0, 0, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        // MONDAY is 2, so a Wednesday (4) moves back 2 days to its Monday, while a Sunday (1)
        // moves forward 1 day.
        c.add(Calendar.DAY_OF_WEEK, Calendar.MONDAY - c.get(Calendar.DAY_OF_WEEK));
        // Week 1 stays on that Monday; week 3 adds 14 days.
        c.add(Calendar.DAY_OF_MONTH, (week - 1) * 7);
        return c.getTimeInMillis();
    }

    public static long getDate(long time) {
        Calendar c = Calendar.getInstance();
        if (TimeZone != null)
            c.setTimeZone(TimeZone);
        c.setTimeInMillis(time);
        // Truncates the given instant to midnight of its day as seen in the shared zone.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long saturdayDateOfWeek(int year, int week) {
        long firstDate = firstDateOfWeek(year, week);
        Calendar sCalendar = Calendar.getInstance();
        sCalendar.setTimeInMillis(firstDate);
        // Monday plus 5 days is Saturday; this calendar uses the default zone rather than the
        // shared one.
        sCalendar.add(Calendar.DAY_OF_MONTH, 5);
        Log.i("firstDateOfWeek", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(sCalendar.getTime()));
        return sCalendar.getTimeInMillis();
    }

    public static long lastDateOfWeek(int year, int week) {
        long firstDate = firstDateOfWeek(year, week);
        Calendar sCalendar = Calendar.getInstance();
        sCalendar.setTimeInMillis(firstDate);
        // Monday plus 6 days gives the Sunday that ends the week.
        sCalendar.add(Calendar.DAY_OF_MONTH, 6);
        return sCalendar.getTimeInMillis();
    }

    public static int currentWeekOfYear() {
        Calendar c = Calendar.getInstance();
        if (TimeZone != null)
            c.setTimeZone(TimeZone);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    public static int currentYear() {
        Calendar c = Calendar.getInstance();
        if (TimeZone != null)
            c.setTimeZone(TimeZone);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        return c.get(Calendar.YEAR);
    }
}
