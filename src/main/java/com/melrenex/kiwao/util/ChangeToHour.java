/*
 * Static formatters that turn second counts into clock-style text and epoch milliseconds into
 * date, weekday and date-time text. Each date method builds a new SimpleDateFormat in the default
 * locale and time zone. getTime_12_24 reads the phone's 12- or 24-hour setting, which matches the
 * two date-time forms offered here.
 */
package com.melrenex.kiwao.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for ride durations (in seconds) and ride times (in milliseconds, local time zone).
 */
public class ChangeToHour {

	/**
	 * The ride timer form, always with hours: 3725 gives "01:02:05".
	 */
	public static String changeTomin(int seconds) {
		// Hours are not capped: 360000 seconds gives "100:00:00".
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * The history row form, hours only when there are any: 125 gives "02:05", 3725 gives
	 * "1:02:05".
	 */
	public static String change(int seconds) {
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
		}
		// Under an hour only minutes and seconds are shown: 3599 gives "59:59".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The day, e.g. "2024-03-05"; all times of one day give the same text.
	 */
	public static String changeTimeToDate(long millis) {
		// A fresh formatter on every call means none is shared between threads; SimpleDateFormat
		// is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * The weekday in the device language, e.g. "Tuesday".
	 */
	public static String changeTimeToWeek(long millis) {
		return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * Date and time in 12-hour form, e.g. "2024-03-05 02:30 PM".
	 */
	public static String changeTimeToDetailDate(long millis) {
		// The AM/PM marker also follows the default locale, so its text changes with the device
		// language.
		return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * Date and time in 24-hour form, e.g. "2024-03-05 14:30".
	 */
	public static String changeTimeToDetailDate2(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * Whether the phone is set to 24-hour time.
	 */
	public static boolean getTime_12_24(Context context) {
		return DateFormat.is24HourFormat(context);
	}
}
