// Stand-in for Google Play services' ConnectionResult: the type handed to
// GoogleApiClient.OnConnectionFailedListener. The stand-in client always connects, so none is made.
package com.google.android.gms.common;

/**
 * Holds nothing here, unlike Play services, whose ConnectionResult carries an error code and a
 * possible resolution.
 */
public final class ConnectionResult {
}
