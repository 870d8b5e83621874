package com.bridavan.entity;

/**
 * One recorded position of a trip, a row of the geopoints (Baidu) or googleGeopoints table.
 * Latitude and longitude are kept as the text they were stored with; all points of one trip
 * share carSaveTime.
 */
public class CarGeoPoint {

	/**
	 * Latitude and longitude are text, not numbers. Parse them before doing any arithmetic.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Every point of one trip has the same value here, so it groups that trip's points.
	 */
	private String carSaveTime;
	private String carInfoFlag;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCarSaveTime() {
		return carSaveTime;
	}

	public void setCarSaveTime(String carSaveTime) {
		this.carSaveTime = carSaveTime;
	}

	public String getCarInfoFlag() {
		return carInfoFlag;
	}

	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}

	@Override
	public String toString() {
		return "CarGeoPoint [latitude=" + latitude + ", longitude=" + longitude
				+ ", carSaveTime=" + carSaveTime + ", carInfoFlag=" + carInfoFlag + "]";
	}
}
