// Stand-in for Google Play services' Api: names, by its identity, a service a GoogleApiClient is
// built with (LocationServices.API).
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike Play services' Api, which takes a type parameter for its options.
 */
public final class Api {
}
