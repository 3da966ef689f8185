// Stand-in for Google Play services' LocationRequest: how often and how precisely
// FusedLocationApi asks Android's LocationManager for fixes.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * Starts at 0 here, so an unset interval asks for fixes as often as they come; Play services
	 * starts a request at one hour.
	 */
	long interval;
	long fastestInterval;
	int priority;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/** The minimum time between fixes that LocationManager is asked for. */
	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** Kept only: LocationManager takes a single minimum time, which is the interval. */
	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	/** High accuracy prefers the GPS provider; any other priority takes the best enabled provider. */
	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
