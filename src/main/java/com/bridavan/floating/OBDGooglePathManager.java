/*
 * Records the car's path through OBDGoogleLocaionManager callbacks and works out a country id.
 * startGoogleLaction resets the coordinates, clears the shared point list, asks the DAO whether a
 * location id is already stored, and starts the location manager with this object as callback. If
 * no id is stored, the first fix runs a background reverse-geocode lookup. The result, or a
 * bounding-box fallback, is saved and broadcast to the UI as "locationSuccess", and location
 * updates then stop. If an id is already stored, each fix goes to getLocations, which appends
 * changed positions to OBDUiActivity.mCarGeoPoints.
 */
package com.bridavan.floating;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.bridavan.carpath.google.OBDGoogleLocaionManager;
import com.bridavan.carpath.google.OBDLocationUtil;
import com.bridavan.entity.CarGeoPoint;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;

public class OBDGooglePathManager implements OBDGoogleLocaionManager.LocationCallBack {

	/**
	 * Latitude and longitude bounds of the box that saveCountryID tests; both ends are inclusive.
	 */
	private double minLat = 3.52;
	private double maxLat = 53.3347;
	
	private double minLog = 73.33;
	private double maxLog = 135.05;
	
	/**
	 * True means a country id is already known; false makes the first fix start a lookup.
	 */
	private  boolean isFirst = false;

	private double mLat = 200;
	private  double mLog = 200;

	private  double mLat2 = 200;
	private  double mLog2 = 200;

	private OBDGoogleLocaionManager mGoogleLocaionManager;

	private Context mContext;

	public OBDGooglePathManager(Context mContext){
		this.mContext = mContext;
	}
	
	public void startGoogleLaction() {
		
		mLat = 200;
		mLog = 200;
		mLat2 = 200;
		mLog2 = 200;

		if(OBDUiActivity.mCarGeoPoints != null){
		    OBDUiActivity.mCarGeoPoints.clear();    
		}
		
		if(OBDReadAllData.mOBDCarLocationDAO !=null){
		   // If the DAO is null, isFirst keeps the value it had before.
		   isFirst = OBDReadAllData.mOBDCarLocationDAO.findCarLocationID();    
		}
	    mGoogleLocaionManager = new OBDGoogleLocaionManager(mContext,this);    
	    mGoogleLocaionManager.init(); 
    }
	
	@Override
	public void onCurrentLocation(Location location) {
		mLat = location.getLatitude();
		mLog = location.getLongitude();
		if(!isFirst){
			// The lookup runs off the callback thread; isFirst is set right away, so later fixes
			// skip it even before it finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getCountryID(mLat,mLog);
				}
			}).start();
			
			isFirst =true;
		} else {
			getLocations();
		}
	}

	
    public void getCountryID(double d,double e){
    	
    	boolean isNetWorkState = OBDLocationUtil.isNetworkConnected(mContext);
    	
    	if(isNetWorkState){
    	    
    		// Reverse-geocode request for the fix's coordinates, with results in zh-CN.
    		String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + d + "," + e + "&language=zh-CN&sensor=true";
    		try {
    		    String json_str = OBDLocationUtil.getContent(url);
    		    // No network, a null or "UnKnow" response, an "UnKnow" parse result, or any
    		    // exception all fall back to saveCountryID, so every path saves an id and
    		    // broadcasts.
    		    if(json_str != null && !(json_str.equals("UnKnow"))){
    		    	String CarID = OBDLocationUtil.parsJson(json_str);
    		    	
    		        if(CarID.equals("UnKnow")){
    		            saveCountryID(d,e);
    		        }else{
    		        	OBDLocationUtil.saveLocationId(CarID);
    		        	sendUIBroadcastReicerver();
    		        }
    		    }else{
    		        saveCountryID(d,e);
    		    }
    		}catch (Exception ex) {                        
    		    saveCountryID(d,e);
    		    ex.printStackTrace();
    		}
    	} else{
    	    saveCountryID(d,e);
    	}
    	// Stops location updates once the lookup ends, whichever branch ran, so no path points are
    	// recorded for the rest of this run.
    	delGoogleMapLocationAPI();
    }
    
    public void sendUIBroadcastReicerver() {
		Intent mIntent = new Intent("MyActivityBroadcastReceiver");
		mIntent.putExtra("location", "locationSuccess");
		
		// The cast requires mContext to be a Service; OBDFloatService passes itself.
		Service service = (Service) mContext;
		service.sendBroadcast(mIntent);
	}

    public void saveCountryID(double mLat,double mLog){
          // Example: 39.9, 116.4 lies inside the box and saves CN; 48.8, 2.3 has a longitude below
          // 73.33 and saves UnKnow.
          if(mLat >= minLat && mLat <= maxLat && mLog >= minLog && mLog <= maxLog) {
            OBDLocationUtil.saveLocationId("CN");
          } else {
            OBDLocationUtil.saveLocationId("UnKnow");
          }  
          sendUIBroadcastReicerver();
    }
    
    
    
    
    public void getLocations() {
    	// The 200 sentinels make the first fix always count, and repeated identical fixes are
    	// skipped; unlike the Baidu path, the shared list is not null-checked here.
    	if (mLat != mLat2 || mLog != mLog2) {
			mLat2 = mLat;
			mLog2 = mLog;
			CarGeoPoint mCarGeoPoint = new CarGeoPoint();
			mCarGeoPoint.setLatitude(mLat + "");
			mCarGeoPoint.setLongitude(mLog + "");
			mCarGeoPoint.setCarInfoFlag(OBDUIManager.carInfoFlag);
			OBDUiActivity.mCarGeoPoints.add(mCarGeoPoint);
		}
    }
    
    public void delGoogleMapLocationAPI(){
    	if(mGoogleLocaionManager != null){
			mGoogleLocaionManager.destoryLocationManager();
			mGoogleLocaionManager = null;
		}
    }

}
