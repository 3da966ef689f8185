/*
 * Android service that starts a location request each time it is started. When the callback
 * reports success, it publishes the position to the ApplicationDelegate singleton and appends a
 * row through the shared DatabaseHelper. onCreate must build the location manager and fetch the
 * helper before onStartCommand uses them. Binding returns no interface, and the location request
 * is stopped on unbind and on destroy.
 */
package com.melrenex.kiwao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.melrenex.kiwao.core.AMapLocationManager;
import com.melrenex.kiwao.core.ApplicationDelegate;
import com.melrenex.kiwao.core.LocationCallback;
import com.melrenex.kiwao.util.SystemUtility;

public class LocationService extends Service implements LocationCallback {
	/**
	 * This is the application-wide instance from ApplicationDelegate, so the service neither opens
	 * nor closes it.
	 */
	DatabaseHelper databaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        SystemUtility.getLocaleLanguage(this);

        locationManager = new AMapLocationManager();
        databaseHelper = ApplicationDelegate.getInstance().getDatabaseHelper();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private AMapLocationManager locationManager;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	
    	// The service passes itself twice, once as the context and once as the callback that
    	// receives locateComplete.
    	locationManager.locate(this, this);

            Log.i("HoverBoardI", "Start to locate on thread:---" + Thread.currentThread().getName());
        // If the system kills the service, it is not restarted until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(locationManager !=null) {
            locationManager.stopLocate();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
       	if(locationManager !=null) {
            locationManager.stopLocate();
    	}
        super.onDestroy();
    }

    @Override
    public void locateComplete(boolean succeeded, String position, double latitude, double longitude) {
        Log.i("HoverBoardI", "complete to locate on thread:---" + Thread.currentThread().getName());
        // Only a successful fix updates the shared state and is saved to the database.
        if(succeeded) {
        	Log.d("HoverBoardI", "Location: __ " + latitude + "," + longitude);
            ApplicationDelegate.getInstance().setCurrentPosition(position);
            ApplicationDelegate.getInstance().setCurrentLatitude(latitude);
            ApplicationDelegate.getInstance().setCurrentLongitude(longitude);
            
            databaseHelper.insertLocation(new LocationItem(latitude, longitude));
        } else {
            // On failure the position string carries the message shown to the user.
            Toast.makeText(this, position, Toast.LENGTH_LONG).show();
        }
    }

}
