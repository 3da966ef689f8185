/*
 * Converts Dates to and from two fixed text forms, building a fresh formatter on every call. Only
 * the long form can be parsed back.
 */
package com.melrenex.kiwao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the forms SQLite's date functions read. Locale.US keeps the digits ASCII whatever
 * the device language.
 */
public class DateUtility {

	private static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String SHORT_FORMAT = "yyyy-MM-dd";

	public static String dateToLongString(Date date) {
		return new SimpleDateFormat(LONG_FORMAT, Locale.US).format(date);
	}

	public static String dateToShortString(Date date) {
		return new SimpleDateFormat(SHORT_FORMAT, Locale.US).format(date);
	}

	/**
	 * Reads the long form back; text in any other form gives null.
	 */
	public static Date stringToLongDate(String text) {
		try {
			// parse reads from the start of the text and ignores anything after the seconds. The
			// formatter is lenient, so an out-of-range field such as month 13 rolls into the next
			// year instead of failing.
			return new SimpleDateFormat(LONG_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
