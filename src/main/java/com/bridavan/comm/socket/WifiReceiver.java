/*
 * Reacts to two system broadcasts. When Wi-Fi is turning off or is off, it clears the device
 * connection flags in CurrentData and closes the Wi-Fi socket. On a connectivity change, if the
 * "updateWifiIOBD2" preferences have isExit set, it counts the broadcast in netRequestNum. It then
 * starts WifiUpdateService when the network is available and isInstallAppSucc is not yet true.
 */
package com.bridavan.comm.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.bridavan.network.WifiIOBD2UpdateUtil;
import com.bridavan.network.WifiUpdateService;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;

/**
 * 描述:Wifi自动更新接收器， 监听网络状态和设备连接，如果启动App则检测网络更新
 */
public class WifiReceiver extends BroadcastReceiver {
    public static final String UPDATE = "wifiReceiver";
    public static final String TAG = "wifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // 代表wifi设备可用、可连接、连接断开、不可用
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            DebugInfo.debugLog("H3c", "wifiState" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:// 正在断开现有连接，此时仍可访问网络
                case WifiManager.WIFI_STATE_DISABLED:// wifi不可用
                    if (DebugInfo.isDebug()) {
                        DebugInfo.debugLog("info", "wifi 广播已发送");
                        System.out.println("wifi 广播已发送");
                    }
                    // The flags are cleared before the socket is closed; the enabled, enabling and
                    // unknown states change nothing.
                    CurrentData.isEnterSucc = false;
                    CurrentData.isConnectDevice = false;
                    ManagerWifi.close();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:// WiFi已经开启并可连接
                case WifiManager.WIFI_STATE_ENABLING:// WiFi正在开启
                case WifiManager.WIFI_STATE_UNKNOWN:
                default:
                    break;
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Locks on the class so that two receivers running at once cannot both read the same
            // count before either writes it back.
            synchronized (WifiReceiver.class) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    DebugInfo.debugLog("H3c", "android.net.conn.CONNECTIVITY_CHANGE广播已经收到");
                    boolean isExit = sharedPreferences.getBoolean("isExit", false);
                    boolean isInstallAppSucc = sharedPreferences.getBoolean("isInstallAppSucc", false);
                    DebugInfo.debugLog("H3c", "isExit==" + isExit);

                    if (isExit) {

                        //请求次数加1
                        int netRequestNum = sharedPreferences.getInt("netRequestNum", 0);
                        // Incremented on every connectivity broadcast while isExit is true, so 4
                        // becomes 5 even when the service is not started.
                        editor.putInt("netRequestNum", netRequestNum + 1);

                        WifiIOBD2UpdateUtil wifiIOBD2UpdateUtil = new WifiIOBD2UpdateUtil();
                        //如果网络可用并且没有安装成功, 开启服务, 请求网络更新下载等
                        if (wifiIOBD2UpdateUtil.isNetWorkAvilable()) {
                            // The install flag is read fresh on each broadcast, so the service is
                            // started again on every later broadcast until that flag is stored as
                            // true.
                            if (!isInstallAppSucc)
                                context.startService(new Intent(context, WifiUpdateService.class));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (editor != null) {
                        // Committed in finally so the incremented count is written even if the
                        // network check or startService throws; commit writes synchronously.
                        editor.commit();
                    }
                }
            }
        }
    }

}
