// Stand-in for Google Play services' CameraUpdate: a new target and/or zoom for a GoogleMap's
// camera; a null target or NaN zoom leaves that part unchanged.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
