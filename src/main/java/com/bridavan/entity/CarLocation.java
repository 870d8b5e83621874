package com.bridavan.entity;

/**
 * The country the phone was last found in, the single row of the location table: "CN" or
 * "UnKnow".
 */
public class CarLocation {
	/**
	 * Null until set. Otherwise it holds "CN" or "UnKnow", spelled as stored.
	 */
	private String location;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "CarLocation [location=" + location + "]";
	}
}
