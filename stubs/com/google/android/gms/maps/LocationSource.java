// Stand-in for Google Play services' LocationSource: a provider of locations for a map's
// my-location layer, and the listener it reports to.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
