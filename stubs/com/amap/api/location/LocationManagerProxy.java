// Stand-in for the AMap location SDK's LocationManagerProxy: requests location updates from
// Android's LocationManager and hands each fix on as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** One proxy is shared until destroy(); the next call then makes a new one. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	/** While GPS is not enabled, a request for the GPS provider uses the network provider. */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/** Updates arrive on the main looper; a second request for the same listener replaces the first. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (LocationManager.GPS_PROVIDER.equals(provider) && !gpsEnable) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		removeUpdates(listener);
		LocationListener forwarder = new Forwarder(listener);
		listeners.put(listener, forwarder);
		// The provider name goes straight to Android's LocationManager, which throws
		// IllegalArgumentException for a name it lacks; this stub has no positioning of its own,
		// unlike the AMap SDK.
		locationManager.requestLocationUpdates(provider, minTime, minDistance, forwarder, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = listeners.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	/** Stops every remaining request and lets getInstance make a fresh proxy. */
	public void destroy() {
		for (LocationListener forwarder : listeners.values()) {
			locationManager.removeUpdates(forwarder);
		}
		listeners.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static class Forwarder implements LocationListener {
		private final AMapLocationListener listener;

		Forwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
