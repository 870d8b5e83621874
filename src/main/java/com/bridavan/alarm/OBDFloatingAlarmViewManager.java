/*
 * Adds the given view to the window manager as a centred, non-focusable phone-type window, full
 * width and 400 pixels high. isShow and isRemove alternate so addView runs only when the view is
 * not already added and removeView only after an add. The constructor sets isShow, so the first
 * show adds the view.
 */
package com.bridavan.alarm;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * 悬浮报警窗口的显示/更新/移除
 */
public class OBDFloatingAlarmViewManager {

	private WindowManager mAlarmWM;
	private LayoutParams mAlarmParams;
	private View mView;
	private Context mContext;
	private boolean isShow = false;
	private boolean isRemove = false;

	public OBDFloatingAlarmViewManager(Context context, View view) {

		mContext = context;
		mView = view;
		initAlarmWindow();
		isShow = true;
	}
	
	@SuppressWarnings("ResourceType")
	public void initAlarmWindow() {
		Context appContext = mContext.getApplicationContext();
		// "window" is the string value of Context.WINDOW_SERVICE.
		mAlarmWM = (WindowManager) appContext.getSystemService("window");
		mAlarmParams = new WindowManager.LayoutParams();
		mAlarmParams.type = LayoutParams.TYPE_PHONE;
		// Not focusable, so key input keeps going to the windows behind.
		mAlarmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		mAlarmParams.gravity = Gravity.CENTER;
		mAlarmParams.x = 0;
		mAlarmParams.y = 0;
		mAlarmParams.width = LayoutParams.MATCH_PARENT;
		mAlarmParams.height = 400;
		mAlarmParams.format = PixelFormat.RGBA_8888;
		
	}

	public void showAlarmWindow() {
		if(isShow){
			mAlarmWM.addView(mView, mAlarmParams);
			isShow = false;
			isRemove = true;
		}
	}

	public void updateAlarmWindow() {
		// Valid only while the view is added, that is, between showAlarmWindow and
		// removeAlarmWindow.
		mAlarmWM.updateViewLayout(mView, mAlarmParams);
	}

	public void removeAlarmWindow() {
		if(isRemove){
			mAlarmWM.removeView(mView);
			isRemove = false;
			isShow = true;
		}
		
	}
}
