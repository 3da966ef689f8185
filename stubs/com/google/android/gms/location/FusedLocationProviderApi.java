// Stand-in for Google Play services' FusedLocationProviderApi: hands location requests on to
// Android's LocationManager, on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A class whose calls return nothing here, unlike Play services, where FusedLocationProviderApi is
 * an interface whose calls return a PendingResult.
 */
public final class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	/**
	 * The client must be connected with LocationServices.API. High accuracy uses the GPS provider
	 * when it is enabled, otherwise the best enabled provider (GPS when none is). A second request
	 * for the same listener replaces the first.
	 */
	public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		if (!client.hasConnectedApi(LocationServices.API)) {
			throw new IllegalStateException("GoogleApiClient is not connected with LocationServices.API");
		}
		LocationManager manager = locationManager(client);
		String provider = LocationManager.GPS_PROVIDER;
		if (request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY || !manager.isProviderEnabled(provider)) {
			String best = manager.getBestProvider(new Criteria(), true);
			if (best != null) {
				provider = best;
			}
		}
		removeLocationUpdates(client, listener);
		android.location.LocationListener forwarder = new Forwarder(listener);
		listeners.put(listener, forwarder);
		// Fixes come from a single Android provider, not fused from several sources as in Play
		// services.
		manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = listeners.remove(listener);
		if (forwarder != null) {
			locationManager(client).removeUpdates(forwarder);
		}
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	private static class Forwarder implements android.location.LocationListener {
		private final LocationListener listener;

		Forwarder(LocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		// The fused listener hears only fixes; provider changes are not passed on.
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
