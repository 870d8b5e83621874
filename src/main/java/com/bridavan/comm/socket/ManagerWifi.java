/*
 * Brings up a TCP link to the adapter over Wi-Fi. The constructor stores the system WifiManager in
 * a static field that the other methods use; before it runs, isOpenWifi reports false and
 * connectToDevice fails. connectToDevice looks through the saved networks for the first whose SSID
 * contains IOBDWIFI. If the phone is already on such a network it opens the socket at once;
 * otherwise it enables that network, waits six seconds and then tries. The socket is kept
 * statically for getWiFiSocket and close, and the lock helpers create, acquire and release a
 * non-reference-counted Wi-Fi lock.
 */
package com.bridavan.comm.socket;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bridavan.entity.CarUser;
import com.ralmezo.ui.OBDReadAllData;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 描述: wifi连接
 */
public class ManagerWifi {
    /**
     * Matched as a substring, so the quoted SSID form that Android returns and names with extra
     * text both count.
     */
    private static final String IOBDWIFI = "iOBD2";

    /**
     * The adapter is reached by plain TCP once the phone has joined its network: at the IP and port
     * stored with the user's car info, or at this factory address and port when none is stored.
     */
    private static final String WIFIIPADDRESS = "192.168.0.10";
    private static final int WIFICOMPORT = 35000;
    /**
     * Replaced by each successful initWiFiSocket.
     */
    private static Socket wifiSocket;

    private static WifiManager iOBDWiFiManager = null;
    private static WifiManager.WifiLock mWifiLock;
    private static WifiInfo iOBDWiFiInfo = null;
    private static List<WifiConfiguration> iOBDWiFiConfiguration = null;
    /**
     * Id of the saved network that connectToDevice last enabled; disConnectIobd2Wifi disables it.
     */
    private static int networkId;

    public ManagerWifi(Context context) throws UnknownHostException, IOException {
        iOBDWiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isOpenWifi() {
        if (iOBDWiFiManager != null)
            if (iOBDWiFiManager.isWifiEnabled())
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * 打开wifi
     */
    public static void openWifi() {
        if (iOBDWiFiManager != null) {
            if (iOBDWiFiManager.isWifiEnabled()) {
                return;
            } else {
                // Requests that the radio turn on and returns without waiting for the state to
                // change.
                iOBDWiFiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * 关闭wifi
     */
    public static void closeWifi() {
        if (iOBDWiFiManager != null) {
            if (!iOBDWiFiManager.isWifiEnabled()) {
                return;
            } else {
                iOBDWiFiManager.setWifiEnabled(false);
                try {
                    // Blocks the calling thread for three seconds after asking the radio to turn
                    // off.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the socket only when the current SSID contains IOBDWIFI. The stored IP and port are
     * used only when the car user record exists and both values are present. The port text is
     * trimmed before parsing, so " 35000 " gives 35000, and a refused or unreachable connection
     * returns false instead of throwing.
     */
    private static boolean initWiFiSocket() throws UnknownHostException, IOException {
        try {
            String ssidStr = getSSID();
            if (ssidStr == null)
                return false;
            if (ssidStr.contains(IOBDWIFI)) {
                CarUser carUser = OBDReadAllData.mCarUserDAO.findCarUser();
                boolean isStored = carUser != null && carUser.getWifiConnectionIp() != null && carUser.getWifiConnectionPort() != null;
                wifiSocket = isStored ? new Socket(carUser.getWifiConnectionIp(), Integer.parseInt(carUser.getWifiConnectionPort().trim()))
                        : new Socket(WIFIIPADDRESS, WIFICOMPORT);
                return true;
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 判断当前是否连接wifi iOBD2成功
     */
    private static boolean isCurrentIOBD() {
        String ssidStr = getSSID();
        if (ssidStr == null)
            return false;
        if (ssidStr.contains(IOBDWIFI))
            return true;
        else
            return false;
    }

    /**
     * 读当前连接配置
     */
    private static void readWifiConfiguration() {
        // Needs the manager; it is called only from connectToDevice, after isOpenWifi has
        // confirmed the manager is set.
        iOBDWiFiConfiguration = iOBDWiFiManager.getConfiguredNetworks();
    }

    private static String getSSID() {
        readWifiInfo();
        if (iOBDWiFiInfo == null) {
            // With no manager this placeholder text is returned. It does not contain IOBDWIFI, so
            // callers treat it as not being on the adapter's network.
            return "NULL";
        } else {
            return iOBDWiFiInfo.getSSID();
        }
    }

    /**
     * 读当前连接WiFi信息
     */
    private static void readWifiInfo() {
        if (iOBDWiFiManager != null) {
            iOBDWiFiInfo = iOBDWiFiManager.getConnectionInfo();
        }
    }

    public static Socket getWiFiSocket() {
        return wifiSocket;
    }

    public static void close() {
        try {
            if (wifiSocket != null)
                wifiSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接已经配对的设备
     */
    public static boolean connectToDevice() throws InterruptedException, UnknownHostException, IOException {

        // With Wi-Fi off, it waits five seconds and returns false without changing the radio
        // state.
        if (isOpenWifi()) {
            readWifiConfiguration();
            if (iOBDWiFiConfiguration != null) {
                for (int i = 0; i < iOBDWiFiConfiguration.size(); i++) {
                    String wifiName = iOBDWiFiConfiguration.get(i).SSID;
                    // Only the first saved network matching IOBDWIFI is handled, because every
                    // path after a match returns.
                    if (wifiName.contains(IOBDWIFI)) {
                        if (isCurrentIOBD()) {
                            if (initWiFiSocket()) {
                                return true;
                            } else {
                                Thread.sleep(5000);
                                return false;
                            }
                        } else {//如果没有连接iOBD2 wifi 必须连
                            networkId = iOBDWiFiConfiguration.get(i).networkId;
                            // Passing true also disables the other saved networks, so the phone
                            // moves to this one.
                            boolean bool = iOBDWiFiManager.enableNetwork(networkId, true);
                            if (bool) {

                            } else {
                                Thread.sleep(5000);
                                return false;
                            }
                        }
                    } else
                        continue;
                    // Reached only after enableNetwork accepted the request; the six-second wait
                    // lets the phone join before the socket is opened.
                    Thread.sleep(6000);
                    if (initWiFiSocket()) {
                        return true;

                    } else {
                        Thread.sleep(3000);
                        return false;
                    }

                }
            }
            return false;

        } else {
            Thread.sleep(5000);
            return false;
        }
    }

    /**
     * 断开连接iOBD2 wifi
     */
    public static void disConnectIobd2Wifi() {
        if (iOBDWiFiManager == null)
            return;
        // Disables the network last enabled by connectToDevice, then drops the current connection.
        iOBDWiFiManager.disableNetwork(networkId);
        iOBDWiFiManager.disconnect();

    }

    /**
     * 锁定wifi
     */
    public static void acquireWifiLock() {
        createWifiLock();
        mWifiLock = iOBDWiFiManager.createWifiLock("iobd2");
        // Not reference-counted, so a single releaseWifiLock frees the lock no matter how often it
        // was acquired.
        mWifiLock.setReferenceCounted(false);
        mWifiLock.acquire();
    }

    /**
     * 解锁wifi
     */
    public static void releaseWifiLock() {
        if (mWifiLock == null) {
            return;
        }
        // The field is cleared only after a held lock is released; a lock that was created but
        // never acquired stays in place.
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
            mWifiLock = null;
        }
    }

    /**
     * 创建wifi锁
     */
    public static void createWifiLock() {
        // Creates the lock without acquiring it.
        mWifiLock = iOBDWiFiManager.createWifiLock("iobd2");
        mWifiLock.setReferenceCounted(false);
    }

}
