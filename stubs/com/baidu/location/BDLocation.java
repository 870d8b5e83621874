// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry here
// serves: a position as the platform's LocationManager reported it. The stand-in has no address
// data, so city, address and province are null and the app asks its geocoding service instead.
package com.baidu.location;

public class BDLocation {
	private double mLatitude;
	private double mLongitude;

	public BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public String getProvince() {
		return null;
	}
}
