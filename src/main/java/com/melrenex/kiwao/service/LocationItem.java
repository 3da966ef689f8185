/*
 * Holds one recorded position as a plain mutable object: latitude and longitude as doubles, an id,
 * and a creation time that stays null unless set. The two-argument constructor fills only the
 * coordinates.
 */
package com.melrenex.kiwao.service;

import java.util.Date;

/**
 * One row of the location history.
 */
public class LocationItem {
	private int itemId;
	private double latitude;
	private double longitude;
	private Date creationTime;

	public LocationItem() {
	}

	public LocationItem(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}
}
