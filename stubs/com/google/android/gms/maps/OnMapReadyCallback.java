// Stand-in for Google Play services' OnMapReadyCallback: receives the GoogleMap of a
// SupportMapFragment once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
