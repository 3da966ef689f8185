/*
 * Implementers pass null errMsg on success, or a message with 0.0 coordinates on failure.
 */
package com.melrenex.kiwao.core;

public interface LocationCallback {

	void locateComplete(boolean success, String errMsg, double latitude, double longitude);

}
