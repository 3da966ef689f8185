/*
 * Holds one shared constant used to build an app's store page address.
 */
package com.melrenex.kiwao.util;

public class Constants {

	/**
	 * Store address of an app; the package name is appended to it.
	 */
	public static final String UPDATE_URL = "https://play.google.com/store/apps/details?id=";
}
