package com.ralmezo.ui;

import android.content.Intent;

/**
 * Sends the floating window's commands (floatingUpdate, SCREENSHOT, startBaiduCarpath,
 * startGoogleCarpath, closeCarpath) to the receiver of OBDFloatService, and holds the flag of the
 * car in use.
 */
public class OBDUIManager {

	public static String carInfoFlag = "";

	public static void setCarpath(String carpath) {
		// Nothing is sent before the main screen has set its context.
		if (OBDUiActivity.getContext() == null) {
			return;
		}
		Intent intent = new Intent("MyFloatingBroadcastReceiver");
		// setPackage keeps the broadcast inside this app, so only the app's own receiver gets it.
		intent.setPackage(OBDUiActivity.getContext().getPackageName());
		intent.putExtra("carpath", carpath);
		OBDUiActivity.getContext().sendBroadcast(intent);
	}
}
