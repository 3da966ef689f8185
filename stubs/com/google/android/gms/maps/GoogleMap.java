// Stand-in for Google Play services' GoogleMap: no map is drawn; it keeps the markers, polylines
// and camera it is given, and clear() drops the markers and polylines.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private LatLng cameraTarget;
	private float cameraZoom;

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stored here, with no permission check; Play services throws SecurityException when
		// location permission is missing.
		myLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			// Taken as given here; Play services clamps the zoom to the map's minimum and maximum
			// levels.
			cameraZoom = update.zoom;
		}
	}

	/** Nothing is animated: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/** The markers on the map, oldest first (for reading back what a screen drew). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** The polylines on the map, oldest first (for reading back what a screen drew). */
	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
	}

	/** The camera's target, or null before the camera was moved to one. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}
}
