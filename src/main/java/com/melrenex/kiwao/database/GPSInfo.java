/*
 * Holds one gpsinfo row in memory, with one field per table column. Every measurement is kept as a
 * String, matching the varchar columns, so callers format and parse numbers themselves. The
 * six-argument constructor builds a record before it is stored, leaving the id null for the
 * database to assign. The seven-argument constructor rebuilds a record read back with its key.
 */
package com.melrenex.kiwao.database;

public class GPSInfo {
	/**
	 * Boxed Integer so it can stay null until a row key is known; exposed through getId and setId
	 * rather than names matching the field.
	 */
	private Integer gpsinfoid;
	/**
	 * May be null; GPSInfoService then writes the text "null" into the column, and its
	 * location-based delete matches that text.
	 */
	private String location;
	private String timeInterval;
	private String distance;
	private String time;
	private String topspeed;
	private String avgspeed;
	public GPSInfo(String location, String timeInterval, String distance,
			String time, String topspeed, String avgspeed) {
		super();
		this.location = location;
		this.timeInterval = timeInterval;
		this.distance = distance;
		this.time = time;
		this.topspeed = topspeed;
		this.avgspeed = avgspeed;
	}
	/**
	 * Leaves all fields null, so values must come from the setters.
	 */
	public GPSInfo() {
	}
	public GPSInfo(Integer gpsinfoid, String location, String timeInterval,
			String distance, String time, String topspeed, String avgspeed) {
		super();
		this.gpsinfoid = gpsinfoid;
		this.location = location;
		this.timeInterval = timeInterval;
		this.distance = distance;
		this.time = time;
		this.topspeed = topspeed;
		this.avgspeed = avgspeed;
	}
	public Integer getId() {
		return gpsinfoid;
	}
	public void setId(Integer gpsinfoid) {
		this.gpsinfoid = gpsinfoid;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getTimeInterval() {
		return timeInterval;
	}
	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTopspeed() {
		return topspeed;
	}
	public String getAvgspeed() {
		return avgspeed;
	}
	public void setTopspeed(String topspeed) {
		this.topspeed = topspeed;
	}
	public void setAvgspeed(String avgspeed) {
		this.avgspeed = avgspeed;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Prints null fields as "null", e.g. a record not yet stored shows gpsinfoid=null.
	 */
	@Override
	public String toString() {
		return "GPSInfo [gpsinfoid=" + gpsinfoid + ", location=" + location
				+ ", timeInterval=" + timeInterval + ", distance=" + distance
				+ ", time=" + time + ", topspeed=" + topspeed + ", avgspeed="
				+ avgspeed + "]";
	}

}
