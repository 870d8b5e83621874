/*
 * Call init once to register one listener with each of the GPS and network providers the device
 * has. Updates come at most once per MIN_TIME ms and need no minimum distance. Each fix from
 * either provider goes to the callback unchanged, so fixes from both providers can interleave.
 * destoryLocationManager unregisters the listener from every provider at once.
 */
package com.bridavan.carpath.google;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ralmezo.ui.DebugInfo;

/**
 * Follows the phone's position through the platform's LocationManager (GPS and network
 * providers) and hands each fix to its LocationCallBack until destoryLocationManager().
 */
public class OBDGoogleLocaionManager {

	private static final String TAG = "OBDGoogleLocaionManager";
	/**
	 * The minimum time between updates, in milliseconds; the distance limit passed with it is 0
	 * metres, so no movement is needed.
	 */
	private static final long MIN_TIME = 4000;

	public interface LocationCallBack {
		void onCurrentLocation(Location location);
	}

	private Context mContext;
	private LocationCallBack mCallBack;
	private LocationManager mLocationManager;

	public OBDGoogleLocaionManager(Context context, LocationCallBack callBack) {
		this.mContext = context;
		this.mCallBack = callBack;
	}

	public void init() {
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// A provider the device lacks is skipped, since requesting updates from an unknown
			// provider throws.
			if (mLocationManager.getProvider(provider) != null) {
				DebugInfo.debugLog(TAG, "位置服务：" + provider);
				mLocationManager.requestLocationUpdates(provider, MIN_TIME, 0, mLocationListener);
			}
		}
	}

	public void destoryLocationManager() {
		// Guards a call made before init, when no manager exists yet.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
	}

	/**
	 * Only fixes matter here, so the status and provider callbacks do nothing.
	 */
	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mCallBack.onCurrentLocation(location);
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
