/*
 * Reads, and tries to change, whether the GPS location provider is on. setGPSEnabled reports the
 * state it reads back afterwards, not the state it asked for.
 */
package com.melrenex.kiwao.util;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

public class AndroidNetworkUtility {

	public static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS off.
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Asks the system to switch the GPS provider. Only apps holding WRITE_SECURE_SETTINGS may do
	 * so; for the others the request is refused and the state stays as it was. Returns whether GPS
	 * is on afterwards.
	 */
	@SuppressWarnings("deprecation")
	public static boolean setGPSEnabled(Context context, boolean enabled) {
		try {
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
		} catch (SecurityException e) {
			// A refused request is only logged; the read that follows then returns the unchanged
			// state.
			e.printStackTrace();
		}
		return isGPSEnabled(context);
	}
}
