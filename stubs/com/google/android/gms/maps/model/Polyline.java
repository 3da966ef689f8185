// Stand-in for Google Play services' maps Polyline: a line a GoogleMap keeps until the map is
// cleared; it holds a copy of the points it is given.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

	private List<LatLng> points;
	private float width;
	private int color;
	private boolean geodesic;

	/** Made by GoogleMap.addPolyline. */
	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setGeodesic(boolean geodesic) {
		this.geodesic = geodesic;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}

	public List<LatLng> getPoints() {
		return Collections.unmodifiableList(points);
	}
}
