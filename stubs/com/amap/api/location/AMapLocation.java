// Stand-in for the AMap location SDK's AMapLocation: a fix as LocationManagerProxy reports it,
// copied from the android.location.Location that Android delivered.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
