/*
 * Two static helpers: one colours an Activity's status bar, the other reads the language of the
 * current configuration.
 */
package com.melrenex.kiwao.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.melrenex.kiwao.R;

import java.util.Locale;

public class SystemUtility {

	/**
	 * Gives the status bar the top bar's colour.
	 */
	public static void changeStatusBarStyle(Activity activity) {
		Window window = activity.getWindow();
		// The translucent flag must be cleared and system bar backgrounds enabled; otherwise
		// setStatusBarColor has no visible effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(activity, R.color.rose_red));
	}

	/**
	 * The language code of the current locale, e.g. "en".
	 */
	public static String getLocaleLanguage(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		Locale locale;
		// From Android N the configuration holds a locale list whose first entry is the primary
		// locale; older releases have only the single deprecated field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = configuration.getLocales().get(0);
		} else {
			locale = configuration.locale;
		}
		// Only the language is returned, not the region, so US and UK English both give "en".
		return locale.getLanguage();
	}
}
