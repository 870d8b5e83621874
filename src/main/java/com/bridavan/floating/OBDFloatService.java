/*
 * Service that owns the floating status window, the status notification and the two path
 * recorders. onCreate registers an app-only receiver for "MyFloatingBroadcastReceiver" intents and
 * builds the managers. The intent's "carpath" extra then selects one of these actions: refresh the
 * window, start Baidu or Google path recording, stop both, or save a screenshot of the window.
 * Bound clients can call refreshFloatWindow through MyIBinder to swap the notification icon by
 * connection state.
 */
package com.bridavan.floating;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDFloatService extends Service {

	private OBDFloatingViewManager mFloatingViewManager;
	private OBDGooglePathManager mGooglePathManager;
	private OBDBaiduPathManager mBaiduPathManager;

	private final IBinder binder = new MyIBinder();

	public class MyIBinder extends Binder {
		public OBDFloatService getFloatService() {
			return OBDFloatService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initFloating();
	}

	public void initFloating() {
		
		myFloatingBroadcastReceiver = new MyFloatingBroadcastReceiver();
		IntentFilter findCompentfilter = new IntentFilter("MyFloatingBroadcastReceiver");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		ContextCompat.registerReceiver(this, myFloatingBroadcastReceiver, findCompentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		
		mFloatingViewManager = new OBDFloatingViewManager(this);
		
		OBDUtil.initNotification(this);
		
		mGooglePathManager = new OBDGooglePathManager(this);
		
		mBaiduPathManager = new OBDBaiduPathManager(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// onUnbind runs once every client has unbound, so the window and notification go away with
		// the last client.
		mFloatingViewManager.removeFloating();
		OBDUtil.clearNotification();
		return super.onUnbind(intent);
	}

	private MyFloatingBroadcastReceiver myFloatingBroadcastReceiver;
	
	@Override
	public void onDestroy() {
		unregisterReceiver(myFloatingBroadcastReceiver);
		// The Google recorder is stopped right after the Baidu one, so neither location client
		// outlives the service.
		mBaiduPathManager.delBaiDuLocationAPI();
		mGooglePathManager.delGoogleMapLocationAPI();
		super.onDestroy();
	}
	
	class MyFloatingBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String carpath = intent.getStringExtra("carpath");
				if(carpath.equals("floatingUpdate")){
					mFloatingViewManager.refreshData();
				}
				
				// Both managers are created in initFloating, so these null checks only matter if a
				// field was cleared; each start also clears the shared point list.
				if (carpath.equals("startBaiduCarpath")) {
					if(mBaiduPathManager == null){
						DebugInfo.debugLog("update", "百度地图manager已经启动");
						mBaiduPathManager = new OBDBaiduPathManager(OBDFloatService.this);
					}
					mBaiduPathManager.startBaiDuMapCarpath();
				} else if (carpath.equals("startGoogleCarpath")) {
					if(mGooglePathManager == null){
						mGooglePathManager = new OBDGooglePathManager(OBDFloatService.this);
					}
					mGooglePathManager.startGoogleLaction();
				} else if (carpath.equals("closeCarpath")) {
					mBaiduPathManager.delBaiDuLocationAPI();
					mGooglePathManager.delGoogleMapLocationAPI();
				} else if(carpath.equals("SCREENSHOT")){
					// The bitmap comes from the window view's drawing cache and is saved using the
					// activity's context.
					Bitmap mBitmap = mFloatingViewManager.getFloatViewBitMap();
					
					OBDUtil.screenShot(OBDUiActivity.getContext(), mBitmap);
				}
			}
	}
	
	
	/**
	 * Icon rule: after a successful entry or with a device connected, the icon is connection while
	 * data flows and open_connection otherwise; close_connection shows only when neither holds.
	 * OBDFloatingViewManager.refreshData uses the same rule for its bluetooth icon.
	 */
	public void refreshFloatWindow() {
		if(DebugInfo.isDebug()){
			System.out.println("refreshFloatWindow");
		}
		
		if (CurrentData.isEnterSucc) {
			if (CurrentData.isSendReceive) {
				OBDUtil.updateNotificationPic(this, R.drawable.connection);
			} else {
				OBDUtil.updateNotificationPic(this, R.drawable.open_connection);
			}
		} else {
			if (CurrentData.isConnectDevice) {
				if (CurrentData.isSendReceive) {
					OBDUtil.updateNotificationPic(this, R.drawable.connection);
				} else {
					OBDUtil.updateNotificationPic(this, R.drawable.open_connection);
				}
			} else {
				OBDUtil.updateNotificationPic(this, R.drawable.close_connection);
			}
		}
	}
}
