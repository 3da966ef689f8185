// Stand-in for Google Play services' UiSettings: the controls and gestures a GoogleMap offers.
// No map is drawn, so they are only kept.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled;
	private boolean allGesturesEnabled;
	private boolean zoomControlsEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
