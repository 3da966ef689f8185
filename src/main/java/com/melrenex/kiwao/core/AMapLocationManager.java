/*
 * Gets a GPS fix through the AMap proxy, hands it to a LocationCallback, and reports failure if no
 * fix arrives within five minutes. locate stores the context and callback, creates the proxy if
 * needed, and clears the shared locationEnabled flag in ApplicationDelegate. It then requests
 * updates and schedules LocationTimerTask. A fix sets the flag and cancels the timer. If the flag
 * is still false when the task runs, the task posts to the handler, which stops updates and
 * reports failure. stopLocate cancels the timer and destroys the proxy, so the next locate builds
 * a new proxy.
 */
package com.melrenex.kiwao.core;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.AndroidNetworkUtility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 高德定位
 */
public class AMapLocationManager implements AMapLocationListener, LocationManager {

	private Context context;
	private LocationCallback locationCallback;

	// Here is for AMap Location
	private LocationManagerProxy mAMapLocationManager;
	// 定位超时时间
	private static final long LOCATION_TIMEOUT = 5 * 60 * 1000;
	/**
	 * Replaced on each locate, and the previous timer is cancelled first, so only one timeout is
	 * pending at a time.
	 */
	private Timer timer;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the toast and the failure callback run there rather than on the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAMapLocationManager.removeUpdates(AMapLocationManager.this);
			Toast.makeText(context, R.string.label_error_location, Toast.LENGTH_LONG).show();
			locationCallback.locateComplete(Boolean.FALSE, context.getResources().getString(R.string.label_error_location), 0.0, 0.0);
			super.handleMessage(msg);
		}
	};

	public void locate(Context context, LocationCallback locationCallback) {
		this.context = context;
		this.locationCallback = locationCallback;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(context);
		}
		if (AndroidNetworkUtility.isGPSEnabled(context) || AndroidNetworkUtility.setGPSEnabled(context, Boolean.TRUE)) {
			// The flag is cleared so only a fix of this request stops its timeout.
			ApplicationDelegate.getInstance().setLocationEnabled(Boolean.FALSE);
			if (timer != null) {
				timer.cancel();
			}
			mAMapLocationManager.setGpsEnable(Boolean.TRUE);
			// Updates keep coming after the first fix and are handled each time; they end only
			// through stopLocate or the timeout handler.
			mAMapLocationManager.requestLocationData("gps", 30 * 1000, 200, this);
			// Timeout timer
			timer = new Timer();
			// LOCATION_TIMEOUT is 5 * 60 * 1000 = 300000 ms, so the task runs once, five minutes
			// after the request.
			timer.schedule(new LocationTimerTask(), LOCATION_TIMEOUT);
		} else {
			// No request is made and the callback is never called here; the caller only sees the
			// toast.
			Toast.makeText(context, R.string.label_error_location, Toast.LENGTH_SHORT).show();
		}
	}

	public void stopLocate() {
		if (timer != null) {
			timer.cancel();
		}
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Clearing the field makes the next locate fetch a fresh proxy instead of reusing the
		// destroyed one.
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(final AMapLocation location) {
		// The timeout task reads this shared flag, so any fix, even a null one, stops the timeout
		// from reporting failure; its timer is no longer needed.
		ApplicationDelegate.getInstance().setLocationEnabled(Boolean.TRUE);
		if (timer != null) {
			timer.cancel();
		}
		if (location == null) {
			locationCallback.locateComplete(Boolean.FALSE, context.getResources().getString(R.string.label_error_location), 0.0, 0.0);
		} else {
			locationCallback.locateComplete(Boolean.TRUE, null, location.getLatitude(), location.getLongitude());
		}
	}

	/**
	 * Plain Android Location callbacks are ignored; only the AMapLocation overload reports
	 * results.
	 */
	@Override
	public void onLocationChanged(final Location location) {
	}

	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras) {
	}

	@Override
	public void onProviderEnabled(final String provider) {
	}

	@Override
	public void onProviderDisabled(final String provider) {
		// Reports failure with its own message but leaves the timer and the shared flag as they
		// are.
		locationCallback.locateComplete(Boolean.FALSE, context.getResources().getString(R.string.label_common_location_disable), 0.0, 0.0);
	}

	class LocationTimerTask extends TimerTask {
		@Override
		public void run() {
			// 定位是否成功
			if (!ApplicationDelegate.getInstance().isLocationEnabled()) {
				Message msg = new Message();
				handler.sendMessage(msg);
				// The task reads the field, so it cancels whichever timer is current; this ends
				// that Timer's thread.
				timer.cancel();
			}
		}

	}

}
