/*
 * initView must run before setAlarmVisibility, because it creates the alarm view and the floating
 * window manager that setAlarmVisibility uses. Each call shows only the alarms whose CurrentData
 * flags are set, then removes the window SHOW_TIME after the latest call.
 */
package com.bridavan.alarm;

import android.content.Context;
import android.view.View;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.protocol.CurrentData;
import com.bridavan.widget.OBDDashboardItemAlarmView;

/**
 * 文字报警：水温、车速、疲劳驾驶的报警文字，放在OBDFloatingAlarmViewManager的悬浮报警窗口中显示
 */
public class OBDTextAlarmManager {

	/**
	 * 每次报警显示的时长，与报警语音的间隔相同
	 */
	private static final long SHOW_TIME = 3500;

	private Context mContext;
	private OBDDashboardItemAlarmView mAlarmView;
	private OBDFloatingAlarmViewManager mFloatingAlarmViewManager;

	/**
	 * Posted on the alarm view, so removal runs on the UI thread once the delay ends.
	 */
	private Runnable mRemoveRunnable = new Runnable() {
		@Override
		public void run() {
			mFloatingAlarmViewManager.removeAlarmWindow();
		}
	};

	public OBDTextAlarmManager(Context context) {
		mContext = context;
	}

	/**
	 * 创建报警文字的View和它的悬浮窗口
	 */
	public View initView() {
		mAlarmView = new OBDDashboardItemAlarmView(mContext, null);
		mAlarmView.setOverTemperatureAlarmText(TextString.coolantOverTempAlarm);
		mAlarmView.setOverSpeedAlarmText(TextString.overSpeedAlarm);
		mAlarmView.setFatigueDriveAlarmText(TextString.fatigueDriveAlarm);
		mFloatingAlarmViewManager = new OBDFloatingAlarmViewManager(mContext, mAlarmView);
		return mAlarmView;
	}

	/**
	 * 只显示当前报警的文字，并显示报警窗口，SHOW_TIME后移除
	 */
	public void setAlarmVisibility() {
		mAlarmView.setOverTemperatureAlarmVisibility(CurrentData.isWaterAlarm ? View.VISIBLE : View.GONE);
		mAlarmView.setOverSpeedAlarmVisibility(CurrentData.isSpeedAlarm ? View.VISIBLE : View.GONE);
		mAlarmView.setFatigueDriveAlarmVisibility(CurrentData.isFatgureAlarm ? View.VISIBLE : View.GONE);
		mFloatingAlarmViewManager.showAlarmWindow();
		// The pending removal is cancelled first, so repeated alarms keep the window up. For
		// example, calls at 0 ms and at 2000 ms remove the window at 5500 ms, not at 3500 ms.
		mAlarmView.removeCallbacks(mRemoveRunnable);
		mAlarmView.postDelayed(mRemoveRunnable, SHOW_TIME);
	}
}
