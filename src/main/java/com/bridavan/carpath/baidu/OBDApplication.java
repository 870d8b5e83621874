/*
 * onCreate stores the instance for getInstance, creates a cached thread pool for background work
 * and logs the screen metrics. Both getInstance and getPool return null until onCreate has run.
 */
package com.bridavan.carpath.baidu;

import android.app.Application;
import android.util.DisplayMetrics;

import com.ralmezo.ui.DebugInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序的Application：全局实例、后台线程池和屏幕参数
 */
public class OBDApplication extends Application {

	private static final String TAG = "OBDApplication";

	/**
	 * 百度地图服务端的key (逆地理编码)；原key不在代码中
	 */
	public static String bMapServerKey = "";

	private static OBDApplication mInstance;

	/**
	 * 后台任务线程池 (例如保存行车轨迹)
	 */
	private ExecutorService mPool;

	public static OBDApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mPool = Executors.newCachedThreadPool();
		DebugInfo.debugLog(TAG, "screen width " + getScreenWidth() + ", size " + getmScreenSize());
	}

	public ExecutorService getPool() {
		return mPool;
	}

	/**
	 * 当前屏幕宽度(像素)，随横竖屏变化
	 */
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕尺寸(英寸)，与OBDUiActivity.mScreenSize算法相同
	 */
	public double getmScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The diagonal in inches is width and height in pixels, each divided by its dpi, combined
		// by Pythagoras. For example, 1080 px and 1920 px at 480 dpi give 2.25 and 4, so
		// sqrt(5.0625 + 16) ≈ 4.59.
		return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
	}
}
