/*
 * Opens an RFCOMM serial link using the standard serial-port service UUID to the first bonded
 * Bluetooth device whose name passes a name filter. The link is kept in one static socket that
 * every method reads or closes. connectToDevice closes any earlier socket, waits, then creates and
 * connects a new one. On success it sets the UI's connected flag. On failure it clears the field,
 * so getBTsocket and getCurrConnectionBluetoothName see null.
 */
package com.bridavan.comm.socket;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.OBDUiActivity;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public class CopyOfManagerBlueTooth {

    private static String TAG = "ManagerBlueTooth";

    public static final String BTNAME ="iOBD2";
    public static final String BTNAME2 ="Enerfy";
    public static final String BTNAME3 ="6610";

    /**
     * The single shared connection; null before any connect and after a failed create or connect.
     */
    public static BluetoothSocket btSocket = null;

    // Well known SPP UUID
    private static final UUID MY_UUID_SECURE = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

     /**
     * 连接第一个匹配名称的已配对蓝牙设备
     */
    @SuppressLint("NewApi")
    public static boolean connectToDevice(Context context) throws InterruptedException {
        // Stays false on every failure path; only a completed connect() sets it true.
        boolean isConnected = false;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        // With no bonded devices nothing is attempted and false is returned.
        if(pairedDevices.size()>0){
            // If closing the previous socket throws, false is returned and the old socket stays in
            // the field.
            if(btSocket!=null){
                try {
                    btSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return isConnected;
                }
                // Pauses 3 seconds between closing the old link and opening a new one.
                Thread.sleep(3000);
            }
            for(BluetoothDevice btDevice : pairedDevices){
                String BTName = btDevice.getName();
                // Accepts names containing iOBD2, Enerfy or iDLC but rejects any containing 6610,
                // so "iOBD2-6610" is skipped while "Enerfy01" is tried.
                if (BTName!=null&&(BTName.contains("iOBD2") || BTName.contains("Enerfy") || BTName.contains("iDLC") )&& !BTName.contains("6610")){

                    // 连接的时候，取消搜索
                    btAdapter.cancelDiscovery();
                    // 版本大于系版本API10或2.3的版本则用另一函数创建socket进行连接
                    if (Build.VERSION.SDK_INT >= 10) {

                        try {
                            btSocket = btDevice
                                    .createInsecureRfcommSocketToServiceRecord(MY_UUID_SECURE);

                        } catch (IOException e) {
                            e.printStackTrace();
                            btSocket = null;
                            return isConnected;
                        }
                    } else {
                        try {
                            btSocket = btDevice
                                    .createRfcommSocketToServiceRecord(MY_UUID_SECURE);

                        } catch (IOException e) {
                            e.printStackTrace();
                            btSocket = null;
                            return isConnected;
                        }
                    }
                    // 连接蓝牙
                    try {

                        if (btSocket != null) {
                            // Blocks until the link is made or fails with IOException.
                            btSocket.connect();
                            OBDUiActivity.isBtConnected = true;
                            isConnected = true;
                        }else{
                            return isConnected;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                        try {
                            if (btSocket != null) {
                                btSocket.close();
                            }else{
                                return isConnected;
                            }
                        } catch (IOException ee) {
                            ee.printStackTrace();
                        }
                        // A failed connect clears the field, and the method still returns false
                        // below.
                        btSocket = null;

                    }
                    // 只尝试第一个匹配的设备
                    return isConnected;
                }
            }
        }
        return isConnected;
    }

    /**
     * Returns null when no socket is held, otherwise the remote device's name.
     */
    public static String getCurrConnectionBluetoothName(){
        return btSocket == null?null : btSocket.getRemoteDevice().getName();
    }
    /**
     * 关闭蓝牙串口连接
     */
    private static boolean closeBtConnect() throws InterruptedException {

        boolean isConnectClosed = false;
        try {
            try {
                if (btSocket != null) {
                    // Clears the shared connection flag before closing; the 5-second sleep runs
                    // only after a close that did not throw.
                    CurrentData.isConnectDevice=false;
                    btSocket.close();
                    Thread.sleep(5000);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Retries the close by calling itself; anything thrown from that is swallowed by
                // the outer catch, and the field is cleared regardless.
                closeBtConnect();
            }
        }catch (Throwable e1){

        }
        btSocket = null;

        return isConnectClosed;
    }

    public static BluetoothSocket getBTsocket() {
        return btSocket;
    }

    /**
     * 蓝牙关闭
     *
     * @throws IOException
     */
    public static void closeBT() throws IOException {
        // Leaves btSocket set, touches no flags, and lets IOException reach the caller.
        if (btSocket != null) {
            btSocket.close();
        }
    }

    /**
     * 蓝牙打开
     */
    public static void openBT() {

        // Only reads whether the adapter is enabled and discards the result; Bluetooth is not
        // turned on.
        BluetoothAdapter.getDefaultAdapter().isEnabled();

    }

}
