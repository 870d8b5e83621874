/*
 * Records the car's path from the Baidu location client. startBaiDuMapCarpath clears
 * OBDUiActivity's shared point list, sets up a high-accuracy GPS client in bd09ll coordinates with
 * a fix every 4 seconds, and registers MyLocationListenner. Each fix that differs from the
 * previous one is appended to that list as a CarGeoPoint. While isUpdate is false, each new fix
 * also starts a thread that copies the position and address into CurrentData. delBaiDuLocationAPI
 * stops the client and resets the stored coordinates.
 */
package com.bridavan.floating;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bridavan.carpath.google.OBDLocationUtil;
import com.bridavan.entity.CarGeoPoint;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;

public class OBDBaiduPathManager {

	private LocationClient mLocClient;
	public MyLocationListenner myListener;
	
	private Context mContext;
	
	/**
	 * Static, so once an address lookup succeeds it stays true for every instance for the rest of
	 * the process, and no further update threads start.
	 */
	private static boolean isUpdate = false;
	
	/**
	 * 200 is outside any valid latitude or longitude, so the first real fix always differs from
	 * these values and gets recorded.
	 */
	private double mLat = 200;
	private double mLog = 200;

	private double mLat2 = 200;
	private double mLog2 = 200;

	public OBDBaiduPathManager(Context mContext){
		this.mContext = mContext;
	}
	
	public void startBaiDuMapCarpath(){
		// Resetting here makes the first fix of a new run be recorded even if the car has not
		// moved since the last run.
		mLat = 200;
		mLog = 200;
		mLat2 = 200;
		mLog2 = 200;
		
		myListener = new MyLocationListenner();
		if(OBDUiActivity.mCarGeoPoints != null){
			OBDUiActivity.mCarGeoPoints.clear();
		}
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Milliseconds between fixes.
		option.setScanSpan(4000);
		option.setAddrType("all");
		
		option.SetIgnoreCacheException(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Stores CN as the location id as soon as the client starts, without waiting for a fix.
		OBDLocationUtil.saveLocationId("CN");
	}
	
	public void delBaiDuLocationAPI() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = null;
		myListener = null;

		mLat = 200;
		mLog = 200;

		mLat2 = 200;
		mLog2 = 200;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null) {
				return;
			}
			// Skips fixes whose latitude prints as 4.9E-324, the string form of Double.MIN_VALUE.
			if (!(String.valueOf(location.getLatitude()).equals("4.9E-324"))) {

				mLat = location.getLatitude();
				mLog = location.getLongitude();

				// Only a change in either coordinate adds a point; repeated identical fixes every
				// 4 seconds add nothing.
				if (mLat != mLat2 || mLog != mLog2) {
					mLat2 = mLat;
					mLog2 = mLog;
					
					CarGeoPoint mCarGeoPoint = new CarGeoPoint();
					mCarGeoPoint.setLatitude(mLat + "");
					mCarGeoPoint.setLongitude(mLog + "");
					mCarGeoPoint.setCarInfoFlag(OBDUIManager.carInfoFlag);
					// If the list was never created, the fix still updates mLat2 and mLog2, but
					// nothing is stored and no update thread starts.
					if(OBDUiActivity.mCarGeoPoints == null){
						return;
					}
					OBDUiActivity.mCarGeoPoints.add(mCarGeoPoint);
					
					if(!isUpdate){
						// The class lock covers only creating and starting the thread; the thread
						// body runs outside it.
						synchronized (OBDBaiduPathManager.class) {
							
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Reads mLat and mLog when the thread runs, which may already
									// hold a newer fix than the one that started it.
									CurrentData.lat = mLat;
									CurrentData.lon = mLog;
									CurrentData.city = location.getCity();
									CurrentData.address = location.getAddrStr();
									CurrentData.state = location.getProvince();
									
									// Falls back to an online reverse lookup only when the client
									// supplied no city or province. isUpdate is set only if
									// parsing succeeds, so a failed lookup is tried again on the
									// next new fix.
									if(CurrentData.city == null || CurrentData.state == null){
										String baiduJson = OBDLocationUtil.getBaiduMapAddress(mLat2, mLog2);
										boolean isSuc = OBDLocationUtil.parseJsonFromBaiduPathJsonV2(baiduJson, mContext);
										if(isSuc){
											OBDLocationUtil.updateInstallApp(mContext);
											isUpdate = true;
										}
									}
								}
							}).start();
						}
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

	public class NotifyLister extends BDNotifyListener {

		@Override
		public void onNotify(BDLocation location, float distance) {

		}
	}
}
