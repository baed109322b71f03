/*
 * Gives current date parts, day starts and Monday-based week ranges in one fixed zone. That zone
 * is picked at class load as the first ID whose raw offset is 7 hours (7*60*60*1000 = 25,200,000
 * ms); when no such ID exists, the device zone is used. Most methods set this zone on a Calendar
 * or SimpleDateFormat, but getInt and getTime(long) format in the device's default zone.
 */
package vn.com.quademex.smi_mobile.core;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTime {
	public static TimeZone TimeZone;
	static{
		String[] ids = java.util.TimeZone.getAvailableIDs(7 * 60 * 60 * 1000);
		if (ids != null && ids.length > 0) {
			TimeZone = java.util.TimeZone.getTimeZone(ids[0]);
		}
	}
	public static Calendar getCalendar(){
		Calendar calendar = Calendar.getInstance();
		if(TimeZone != null){
			calendar.setTimeZone(TimeZone);
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar;
	}
	public static int year() {
		return getCalendar().get(Calendar.YEAR);
	}

	public static int weekOfYear() {
		return getCalendar().get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * Zero-based like Calendar.MONTH, so January gives 0.
	 */
	public static int month() {
		return getCalendar().get(Calendar.MONTH);
	}

	public static int day() {
		return getCalendar().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Setting a zone does not change epoch milliseconds, so this equals
	 * System.currentTimeMillis().
	 */
	public static long now() {
		Calendar calendar = Calendar.getInstance();
		if (TimeZone != null) {
			calendar.setTimeZone(TimeZone);
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.getTimeInMillis();
	}
	/**
	 * Returns a 14-digit number whose digits read year, month, day, hour, minute and second. It
	 * fits in a long but not in an int.
	 */
	@SuppressLint("SimpleDateFormat")
	public static long now1() {
		SimpleDateFormat df= new SimpleDateFormat("yyyyMMddHHmmss");
		if (TimeZone != null) df.setTimeZone(TimeZone);
		return Long.parseLong(df.format(getCalendar().getTime()));
	}
	/**
	 * month is zero-based; the result is the start of that day in the chosen zone.
	 */
	public static long getTime(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		if (TimeZone != null) {
			calendar.setTimeZone(TimeZone);
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Day 0 of January rolls back to the last day of the previous year. The next step moves to
	 * that week's Monday: MONDAY is 2, so a Sunday (1) moves forward one day and any other day
	 * moves back. Week 3 then adds 14 days.
	 */
	public static long firstDateOfWeek(int year, int week) {
		Calendar calendar = Calendar.getInstance();
		if (TimeZone != null) {
			calendar.setTimeZone(TimeZone);
		}
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.set(year, Calendar.JANUARY, 0, 0, 0, 0);
		calendar.add(Calendar.DAY_OF_WEEK, Calendar.MONDAY
				- calendar.get(Calendar.DAY_OF_WEEK));
		calendar.add(Calendar.DAY_OF_MONTH, (week - 1) * 7);
		return calendar.getTimeInMillis();
	}

	public static long getDate(long time) {
		Calendar calendar = Calendar.getInstance();
		if (TimeZone != null) {
			calendar.setTimeZone(TimeZone);
		}
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	/**
	 * An eight-digit yyyyMMdd value; it always stays below Integer.MAX_VALUE.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int today() {
		SimpleDateFormat df= new SimpleDateFormat("yyyyMMdd");
		if (TimeZone != null) df.setTimeZone(TimeZone);
		return Integer.parseInt(df.format(getCalendar().getTime()));
	}
	/**
	 * Six days after firstDateOfWeek gives that week's Sunday. This Calendar uses the device zone,
	 * which only matters across a daylight-saving change.
	 */
	public static long lastDateOfWeek(int year, int week) {
		long time = firstDateOfWeek(year, week);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		return calendar.getTimeInMillis();
	}
	/**
	 * Monday is set as the first day of the week before reading, unlike weekOfYear, so the two can
	 * differ where the locale's week starts on another day.
	 */
	public static int currentWeekOfYear(){
		Calendar calendar = Calendar.getInstance();
		if(TimeZone != null){
			calendar.setTimeZone(TimeZone);
		}
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}
	public static int currentYear(){
		Calendar calendar = Calendar.getInstance();
		if(TimeZone != null){
			calendar.setTimeZone(TimeZone);
		}
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		return calendar.get(Calendar.YEAR);
	}

	public static int getInt(Date date) {
		SimpleDateFormat df= new SimpleDateFormat("yyyyMMdd");
		return Integer.parseInt(df.format(date));
	}
	public static int getTime(long date) {
		SimpleDateFormat df= new SimpleDateFormat("yyyyMMdd");
		return Integer.parseInt(df.format(new Date(date)));
	}
}
