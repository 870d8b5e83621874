// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): of the options
// the app sets, the stand-in uses the GPS switch and the scan span; the coordinate type, mode,
// address type and cache flag are taken and not used (positions stay as the platform gives them).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/**
		 * Baidu's LocationMode also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	boolean mIsOpenGps;
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mIsOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}
}
