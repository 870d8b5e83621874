/*
 * Logs only while isDebug is true. isDebug starts false and has no setter, so errorLog is the only
 * method that writes. The "" + msg form prints a null msg as "null".
 */
package com.ralmezo.ui;

import android.util.Log;

/**
 * Logging for the whole app, behind one debug flag.
 */
public class DebugInfo {

	private static boolean isDebug = false;

	public static boolean isDebug() {
		return isDebug;
	}

	public static void debugLog(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, "" + msg);
		}
	}

	public static void infoLog(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, "" + msg);
		}
	}

	public static void errorLog(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void infoSysOut(String msg) {
		if (isDebug) {
			System.out.println(msg);
		}
	}
}
