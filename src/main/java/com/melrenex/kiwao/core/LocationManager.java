/*
 * Common contract for the AMap and Google providers: locate starts updates, stopLocate ends them.
 */
package com.melrenex.kiwao.core;

import android.content.Context;

public interface LocationManager {

	public void locate(Context context, LocationCallback locationCallback);

	public void stopLocate();

}
