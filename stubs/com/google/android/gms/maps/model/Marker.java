// Stand-in for Google Play services' maps Marker: a marker a GoogleMap keeps until it is removed
// or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> owner;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;

	/** Made by GoogleMap.addMarker, which passes the list of markers this one is kept in. */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		owner.remove(this);
	}
}
