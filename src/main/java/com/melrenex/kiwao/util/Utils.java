/*
 * A process-wide double-tap guard shared by every caller, timed with the monotonic
 * elapsed-realtime clock.
 */
package com.melrenex.kiwao.util;

import android.os.SystemClock;

public class Utils {

	private static final long MIN_CLICK_INTERVAL = 1000;

	private static boolean clicked;
	private static long lastClickTime;

	/**
	 * True when called again within MIN_CLICK_INTERVAL ms of the last accepted call. Only an
	 * accepted call (one that returns false) restarts the interval.
	 */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		long interval = now - lastClickTime;
		// The clicked flag lets the very first call pass: lastClickTime starts at 0, and soon
		// after boot elapsedRealtime can be under a second.
		if (clicked && interval >= 0 && interval < MIN_CLICK_INTERVAL) {
			return true;
		}
		clicked = true;
		lastClickTime = now;
		return false;
	}
}
