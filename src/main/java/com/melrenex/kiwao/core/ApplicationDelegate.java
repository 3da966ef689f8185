/*
 * A process-wide singleton holding shared app state: preferences, a lazily built DatabaseHelper,
 * the main activity, the current position, version information and the locationEnabled flag. The
 * location managers read and write that flag through getInstance. initialize must run before
 * getDatabaseHelper, because the helper is built from the stored context. getPreferences returns
 * null until initialize or setPreferences has run. The fields are plain, with no synchronization
 * around them.
 */
package com.melrenex.kiwao.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.melrenex.kiwao.service.DatabaseHelper;

public class ApplicationDelegate {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static ApplicationDelegate instance = new ApplicationDelegate();

	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String ADDRESS = "address";
	public static final String LATEST_POSITION = "latestPosition";
	public static final String LATEST_POSITION_TIME = "latestPositionTime";

	private SharedPreferences preferences;
	private DatabaseHelper databaseHelper;

	private Context mContext;
	private Activity mainActivity;

	private String currentPosition;
	private Double currentLatitude;
	private Double currentLongitude;
	private String currentAddress;

	private float serviceVersion;
	private float locatVersion;
	private String appName;
	private String versionName;
	private String versionCode;

	private boolean initialized;
	/**
	 * AMapLocationManager clears this when a request starts, and both managers set it on any fix;
	 * the AMap timeout task reads it to decide whether to report failure.
	 */
	private boolean locationEnabled;

	private ApplicationDelegate() {
	}

	public static ApplicationDelegate getInstance() {
		return instance;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void setPreferences(final SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public DatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			// The helper gets the app files directory path with a trailing slash; if initialize
			// has not run, mContext is null and this throws NullPointerException.
			databaseHelper = new DatabaseHelper(mContext, mContext.getFilesDir().getAbsolutePath() + "/");
		}
		return databaseHelper;
	}

	/**
	 * Replaces the cached helper; passing null makes the next get build a fresh one from mContext.
	 */
	public void setDatabaseHelper(final DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(final Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(final String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public Double getCurrentLatitude() {
		return currentLatitude;
	}

	public void setCurrentLatitude(final Double currentLatitude) {
		this.currentLatitude = currentLatitude;
	}

	public Double getCurrentLongitude() {
		return currentLongitude;
	}

	public void setCurrentLongitude(final Double currentLongitude) {
		this.currentLongitude = currentLongitude;
	}

	public String getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(final String currentAddress) {
		this.currentAddress = currentAddress;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(final String appName) {
		this.appName = appName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(final String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * The version code is kept as a String, not an int.
	 */
	public void setVersionCode(final String appVersionCode) {
		versionCode = appVersionCode;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void initialize(final Context context) {
		mContext = context;
		// MODE_PRIVATE limits the preferences file to this app; calling initialize again swaps in
		// the new context and reloads the preferences.
		preferences = context.getSharedPreferences("HoverBoardI", Context.MODE_PRIVATE);
		initialized = Boolean.TRUE;
	}

	public boolean isLocationEnabled() {
		return locationEnabled;
	}

	public void setLocationEnabled(final boolean locationEnabled) {
		this.locationEnabled = locationEnabled;
	}

	public float getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(final float serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

	public float getLocatVersion() {
		return locatVersion;
	}

	public void setLocatVersion(final float locatVersion) {
		this.locatVersion = locatVersion;
	}

}
