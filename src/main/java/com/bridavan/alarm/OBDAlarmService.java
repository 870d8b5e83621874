/*
 * Bound service that polls the CurrentData alarm flags every 5 seconds on a background thread. A
 * client binds, gets the service through OBDAlarmIbinder and calls startThread. Each pass of
 * update either stops the sound when no flag is set or asks OBDSpeechSoundsAlarmManager to play.
 * When that call reports a play, it posts message 100 so the text alarm view changes on the
 * handler's thread. Unbinding or stopThread sets isStop, and the loop exits after its current
 * sleep.
 */
package com.bridavan.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;

/**
 * 报警显示service
 */
public class OBDAlarmService extends Service {

	/**
	 * Read by the polling loop on each pass; setting it true ends the loop.
	 */
	private boolean isStop = false;
	private boolean isUpateText = false;
	private boolean isShow = true;
	private Context mContext;
	private View mView;
	private OBDTextAlarmManager mTextAlarmManager;
	private OBDSpeechSoundsAlarmManager mSpeechSoundsAlarmManager;
	private final IBinder iBinder = new OBDAlarmIbinder();

	public class OBDAlarmIbinder extends Binder {
		public OBDAlarmService getObdAlarmService() {
			return OBDAlarmService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mTextAlarmManager = new OBDTextAlarmManager(mContext);
		mView = mTextAlarmManager.initView();
		mSpeechSoundsAlarmManager = new OBDSpeechSoundsAlarmManager(mContext);
	}

	/**
	 * 接收报警线程发来的消息，显示报警提示。
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				mTextAlarmManager.setAlarmVisibility();
			}
		}
	};

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("OBDAlarmService.onUnbind()");

		// Stops the loop before silencing the sound; the sound stops at once, while the loop ends
		// after its current sleep.
		isStop = true;
		
		this.stopAlarm();
		
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("OBDAlarmService.onBind()");
		return iBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 报警线程，每5秒检查一次报警状态
	 */
	class MyAlarmUpdateThread extends Thread {

		@SuppressWarnings("synthetic-access")
		@Override
		public void run() {
			// The lock on OBDAlarmService.class is held for the whole loop, sleeps included;
			// playingAlarm takes the same lock and re-enters it, and a second thread from
			// startThread waits until the first one exits.
			synchronized (OBDAlarmService.class) {
				while (!isStop) {

					update();
					
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return;
			}
		}
	}

	/**
	 * 根据报警状态播放或停止报警。
	 */
	@SuppressWarnings("synthetic-access")
	public void update() {
		if (!(CurrentData.isWaterAlarm || CurrentData.isSpeedAlarm || CurrentData
				.isFatgureAlarm)) {
			isShow = false;
			this.stopAlarm();
			return;
		}else {

			isShow = true;
			DebugInfo.debugLog("alarm", "mSpeechSoundsAlarmManager.playingAlarm()执行了");
			// True whenever any flag is set at the moment playingAlarm reads them.
			isUpateText = mSpeechSoundsAlarmManager.playingAlarm();
			if (isUpateText) {
				
				//界面显示警告图标
				mHandler.sendMessage(mHandler.obtainMessage(100));
			}
		}
	}

	public void showAlarm() {
		

	}

	public void stopAlarm() {
		if (mSpeechSoundsAlarmManager != null) {
			mSpeechSoundsAlarmManager.stopSoudPlaying();
		}
	}
	public void startThread(){
		// Clears the flag so a stopped service can poll again; each call starts a new thread.
		isStop = false;
		new MyAlarmUpdateThread().start();
	}
	
	public void stopThread(){
		isStop = true;
	}
	
	
}
