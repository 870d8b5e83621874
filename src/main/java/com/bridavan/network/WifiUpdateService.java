/*
 * Background service that starts location tracking, runs the WiFi update on a worker thread, and
 * shuts down by killing its own process. onCreate opens the "updateWifiIOBD2" preferences,
 * registers ExitReceiver, and stores in "updateVersion" whether a version check reports an update.
 * Each onStartCommand starts the map once per process and then starts a new MyThread, which calls
 * update(). update() holds a class-level lock, so threads started close together run the upload
 * one after another. ExitReceiver kills the process on flag "exit" and runs updateInstallApp() on
 * flag "update".
 */
package com.bridavan.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.bridavan.floating.OBDBaiduPathManager;
import com.bridavan.floating.OBDGooglePathManager;
import com.bridavan.util.OBDCheckUpdateUtil;
import com.ralmezo.ui.DebugInfo;

import java.util.Locale;

public class WifiUpdateService extends Service {

    private ExitReceiver exitReceiver = null;
    public static final String EXITACTION = "exitAction";
    private WifiIOBD2UpdateUtil wifiIOBD2UpdateUtil;
    private SharedPreferences sp;

    OBDBaiduPathManager mBaiduPathManager = null;
    OBDGooglePathManager mGooglePathManager = null;

    /**
     * Static, so the map is started at most once per process, even across service instances.
     */
    private static boolean isMapStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        DebugInfo.debugLog("H3c", "WifiUpdateService－－－OnCreate启动");
        sp = getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
        exitReceiver = new ExitReceiver();
        registerExitReceiver();
        // Defaults used when no version has been stored yet. Only a true check result is written,
        // so an earlier true value is never reset here.
        String versionName = sp.getString("versionName", "iobd2_3.0");
        int versionCode = sp.getInt("versionCode", 0);
        wifiIOBD2UpdateUtil = new WifiIOBD2UpdateUtil();
        if (OBDCheckUpdateUtil.checkUpdateBoolean(this, versionName, versionCode)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("updateVersion", true);
            editor.commit();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugInfo.debugLog("H3c", "WifiUpdateService+onStartCommand已经启动");
        // The lock covers only starting the map and the thread. The upload itself runs later on
        // the new thread.
        synchronized (WifiUpdateService.this) {
            //启动地图
            startMap();
            MyThread thread = new MyThread();
            thread.start();
        }
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }


    class MyThread extends Thread {

        @Override
        public void run() {
            DebugInfo.debugLog("H3c", "thread.name=" + Thread.currentThread().getName());
            update();
        }
    }

    private MyThread thread;

    public WifiUpdateService() {
    }

    /**
     * Runs on the worker thread. The receiver is registered again if onCreate has not done so. The
     * class-level lock means a second start waits until the first upload loop, which can take up
     * to about 45 s, has returned.
     */
    private void update() {
        if (exitReceiver == null) {
            exitReceiver = new ExitReceiver();
            registerExitReceiver();
        }
        synchronized (WifiUpdateService.class) {
            try {
                if (sp == null) {
                    sp = getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
                }
                boolean isExit = sp.getBoolean("isExit", false);
                DebugInfo.debugLog("H3c", "service.update.isExit =" + isExit);
                // The upload runs only when "isExit" is set. The same flag is checked again inside
                // WifiIOBD2UpdateUtil.update().
                if (isExit) {
                    if (wifiIOBD2UpdateUtil == null) {
                        wifiIOBD2UpdateUtil = new WifiIOBD2UpdateUtil();
                    }
                    boolean flag = wifiIOBD2UpdateUtil.update(this);
                    DebugInfo.debugLog("H3c", "flag==wifi-updateUtil.update()已经执行");
                    if (flag) {
                        stopSelf();
                        Thread.currentThread().interrupt();
                        exit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Kills the whole process, which also ends the map managers and any running update thread.
     */
    private void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void registerExitReceiver() {
        IntentFilter exitIntentFilter = new IntentFilter(EXITACTION);
        // Not exported: only broadcasts from inside the app reach this receiver. Below Android 13
        // ContextCompat guards it with the app's own signature permission.
        ContextCompat.registerReceiver(this, exitReceiver, exitIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Destroying the service kills the process as well, so no thread started here outlives it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        exit();
    }

    /**
     * Picks the location source from the default locale's language: "zh" uses the Baidu path
     * manager, and any other language uses the Google one. The flag is set after the first call,
     * so later calls do nothing.
     */
    private void startMap() {
        if (isMapStarted == false) {
            if ("zh".equals(Locale.getDefault().getLanguage()) == true) {
                if (mBaiduPathManager == null) {
                    DebugInfo.debugLog("update", "百度地图manager已经启动inWiFiUpdateService");
                    mBaiduPathManager = new OBDBaiduPathManager(this);
                }
                mBaiduPathManager.startBaiDuMapCarpath();
            } else {
                if (mGooglePathManager == null) {
                    mGooglePathManager = new OBDGooglePathManager(this);
                    DebugInfo.debugLog("update", "google地图manager已经启动inWiFiUpdateService");
                }
                mGooglePathManager.startGoogleLaction();
            }
        }
        isMapStarted = true;
    }

    /**
     * Runs on the main thread. The "update" flag starts updateInstallApp(), whose one-second
     * sleeps happen on that same thread.
     */
    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String flag = intent.getStringExtra("flag");
            if ("exit".equals(flag)) {
                DebugInfo.errorLog("H3c", "系统请求退出");
                stopSelf();
                exit();
            } else if ("update".equals(flag)) {
                if (wifiIOBD2UpdateUtil != null) {
                    wifiIOBD2UpdateUtil.updateInstallApp(context);
                }
            }
        }

    }

}
