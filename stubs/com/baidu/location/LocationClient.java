// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
// here serves: between start() and stop() it reports the fixes of the platform's LocationManager
// (network provider, and GPS when the option opens it, every scan span) to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;

public class LocationClient {
	private LocationManager mLocationManager;
	private ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * With a scan span of 0, the default, updates here keep coming, while Baidu's client then
	 * locates only once.
	 */
	public void start() {
		if (mOption.mIsOpenGps && mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.mScanSpan, 0,
					mLocationListener);
		}
		if (mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mOption.mScanSpan, 0,
					mLocationListener);
		}
	}

	public void stop() {
		mLocationManager.removeUpdates(mLocationListener);
	}

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(bdLocation);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
