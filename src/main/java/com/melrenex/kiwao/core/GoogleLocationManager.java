/*
 * Requests fused location updates from Google Play services and reports each fix to a
 * LocationCallback. If the client is connected, locate requests at once. Otherwise it builds and
 * connects a new GoogleApiClient, and onConnected then marks it connected and makes the request.
 * onConnectionSuspended clears the mark, so the next locate rebuilds the client. Each fix sets the
 * shared locationEnabled flag; no timeout is scheduled here.
 */
package com.melrenex.kiwao.core;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.melrenex.kiwao.R;

/**
 * Google GMS的定位
 */
public class GoogleLocationManager implements LocationManager, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private Context context;
	private LocationCallback locationCallback;
	private GoogleApiClient mGoogleApiClient;
	private boolean connected;

	private static final long LOCATION_TIMEOUT = 5 * 60 * 1000;
	/**
	 * Shared by every instance: a 5000 ms interval, updates accepted as often as every 16 ms, high
	 * accuracy.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000) // 5 seconds
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	public void locate(Context context, LocationCallback locationCallback) {
		this.context = context;
		this.locationCallback = locationCallback;
		// connected is true only between onConnected and onConnectionSuspended.
		if (connected) {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
		} else {
			// Create an instance of GoogleAPIClient; a client left from an earlier call is dropped.
			if (mGoogleApiClient != null) {
				mGoogleApiClient.disconnect();
			}
			mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
			mGoogleApiClient.connect();
		}
	}

	public void stopLocate() {
		// While the client is still connecting nothing is removed, and onConnected will still
		// request updates afterwards.
		if (connected) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
	}

	@Override
	public void onConnected(final Bundle connectionHint) {
		connected = true;
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
	}

	@Override
	public void onConnectionSuspended(final int cause) {
		connected = false;
	}

	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult) {
		// connected stays false, so the next locate builds another client.
		locationCallback.locateComplete(Boolean.FALSE, context.getResources().getString(R.string.label_error_location), 0.0, 0.0);
	}

	@Override
	public void onLocationChanged(final Location location) {
		ApplicationDelegate.getInstance().setLocationEnabled(Boolean.TRUE);
		if (location == null) {
			locationCallback.locateComplete(Boolean.FALSE, context.getResources().getString(R.string.label_error_location), 0.0, 0.0);
		} else {
			locationCallback.locateComplete(Boolean.TRUE, null, location.getLatitude(), location.getLongitude());
		}
	}

}
