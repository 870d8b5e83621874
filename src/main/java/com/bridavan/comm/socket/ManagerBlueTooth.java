/*
 * Opens a Bluetooth RFCOMM connection to a paired adapter and keeps it in the static btSocket,
 * which every method reads or replaces and which getBTsocket hands to callers. Before opening a
 * new socket, each connect method closes any socket already held and waits three seconds. It then
 * creates a socket for MY_UUID_SECURE, or on channel 1 in the reflection variant, and calls the
 * blocking connect. A failed connect closes the new socket and sets btSocket to null. Two variants
 * pick the device by matching bonded device names with hasName; the rest take the device as an
 * argument.
 */
package com.bridavan.comm.socket;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.ralmezo.ui.OBDUiActivity;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.UUID;

public class ManagerBlueTooth {

    /**
     * Device names accepted by hasName, each compared in its own way there.
     */
    public static final String BTNAME = "iOBD2";
    public static final String BTNAME2 = "Enerfy";
    public static final String BTNAME3 = "AIOBD12";
    public static final String BTNAME4 = "iDLC";

    /**
     * Used for both the insecure and the secure socket creation.
     */
    private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Shared by all methods; each connect call replaces whatever socket is held here.
     */
    public static BluetoothSocket btSocket = null;

    //连接但前设备蓝牙
    @SuppressLint("NewApi")
    public static synchronized boolean connectToDevice(Context context) throws InterruptedException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice adapterInfo = null;

        // An empty bonded set returns false without touching an existing socket.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {  //变量与所有已经配对的设备匹配, 找到"iOBD2"

            // If closing the old socket throws, false is returned with the old reference still in
            // btSocket. Otherwise the calling thread blocks three seconds before the new socket is
            // made.
            if (btSocket != null) {
                try {
                    btSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                Thread.sleep(3000);
            }
            // Only the first bonded device whose name passes hasName is tried. The code after the
            // name test returns on success and on every failure, so later matches are never
            // reached.
            for (BluetoothDevice device : pairedDevices) {
                String tempKey = device.getName();
                if (tempKey != null) {
                    if (hasName(tempKey)) {
                        adapterInfo = device;
                    } else
                        continue;
                } else
                    continue;

                int sdk = Build.VERSION.SDK_INT;
                try {
                    // API level 10 and up use the insecure variant, which does not require an
                    // authenticated, encrypted link; older levels use the secure one.
                    if (sdk >= 10) {
                        btSocket = adapterInfo.createInsecureRfcommSocketToServiceRecord(MY_UUID_SECURE);
                    } else {
                        btSocket = adapterInfo.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    btSocket = null;
                    return false;
                }

                try {
                    if (btSocket == null)
                        return false;

                    // Discovery is cancelled first because connect() blocks until the link is up
                    // or fails, and an active discovery slows connection setup.
                    if (bluetoothAdapter != null)
                        bluetoothAdapter.cancelDiscovery();
                    btSocket.connect();
                    // Only this method and connectToDevice2 set this UI flag; the variants that
                    // take a device argument leave it alone.
                    OBDUiActivity.isBtConnected = true;

                    return true;
                } catch (IOException e) {
                    // A failed connect closes the half-made socket and clears btSocket, so
                    // getBTsocket returns null afterwards.
                    e.printStackTrace();
                    try {
                        if (btSocket == null)
                            return false;

                        btSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    btSocket = null;
                    return false;
                }
            }
            // Reached only when no bonded name matched; the trailing return covers the same case.
            if (adapterInfo == null)//未找到当前蓝牙设备名字
                return false;
        } else {//配对的设备没对象
            return false;
        }
        return false;
    }

    /**
     * Each name is compared differently: exact and case-sensitive for BTNAME and BTNAME2,
     * case-insensitive for BTNAME3, and as a substring for BTNAME4. So "aiobd12" and "My iDLC 2"
     * match, while "iobd2" does not. The name must be non-null; both callers in this class check
     * that first.
     */
    public static boolean hasName(String name) {
        if (name.equals(BTNAME) || name.equals(BTNAME2))
            return true;
        else if (name.equalsIgnoreCase(BTNAME3))
            return true;
        else if (name.contains(BTNAME4))
            return true;
        else return false;
    }

    //连接但前设备蓝牙
    @SuppressLint("NewApi")
    public static synchronized int connectToDevice(BluetoothAdapter adapter, BluetoothDevice adapterInfo) throws InterruptedException {
        // Same steps as connectToDevice3, but it reports 1 on success and 0 on every failure.
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            Thread.sleep(3000);
        }

        int sdk = Build.VERSION.SDK_INT;
        try {
            if (sdk >= 10) {
                btSocket = adapterInfo.createInsecureRfcommSocketToServiceRecord(MY_UUID_SECURE);
            } else {
                btSocket = adapterInfo.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            btSocket = null;
            return 0;
        }

        try {
            if (btSocket == null)
                return 0;

            if (adapter != null)
                adapter.cancelDiscovery();
            btSocket.connect();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (btSocket == null)
                    return 0;
                btSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            btSocket = null;
            return 0;
        }
    }

    //连接但前设备蓝牙
    @SuppressLint("NewApi")
    public static synchronized boolean connectToDevice2(Set<BluetoothDevice> pairedDevices) throws InterruptedException {
        // Same search as the Context variant, over a set the caller supplies.
        BluetoothDevice adapterInfo = null;

        if (pairedDevices.size() > 0) {  //变量与所有已经配对的设备匹配, 找到"iOBD2"

            if (btSocket != null) {
                try {
                    btSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                Thread.sleep(3000);
            }
            for (BluetoothDevice device : pairedDevices) {
                String tempKey = device.getName();
                if (tempKey != null) {
                    if (hasName(tempKey)) {
                        adapterInfo = device;
                    } else
                        continue;
                } else
                    continue;

                int sdk = Build.VERSION.SDK_INT;
                try {
                    if (sdk >= 10) {
                        btSocket = adapterInfo.createInsecureRfcommSocketToServiceRecord(MY_UUID_SECURE);
                    } else {
                        btSocket = adapterInfo.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    btSocket = null;
                    return false;
                }

                try {
                    if (btSocket == null)
                        return false;

                    // Connects without cancelling discovery first, since no adapter is passed in.
                    btSocket.connect();
                    OBDUiActivity.isBtConnected = true;
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        if (btSocket == null)
                            return false;

                        btSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    btSocket = null;
                    return false;
                }
            }
            if (adapterInfo == null)//未找到当前蓝牙设备名字
                return false;
        } else {//配对的设备没对象
            return false;
        }
        return false;
    }

    //连接但前设备蓝牙
    @SuppressLint("NewApi")
    public static synchronized boolean connectToDevice3(BluetoothAdapter bluetoothAdapter, BluetoothDevice adapterInfo) throws InterruptedException {
        // Connects to the given device directly, with no name check, and returns the outcome as a
        // boolean.
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Thread.sleep(3000);
        }

        int sdk = Build.VERSION.SDK_INT;
        try {
            if (sdk >= 10) {
                btSocket = adapterInfo.createInsecureRfcommSocketToServiceRecord(MY_UUID_SECURE);
            } else {
                btSocket = adapterInfo.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            btSocket = null;
            return false;
        }

        try {
            if (btSocket == null)
                return false;

            if (bluetoothAdapter != null)
                bluetoothAdapter.cancelDiscovery();
            btSocket.connect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (btSocket == null)
                    return false;

                btSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            btSocket = null;
            return false;
        }
    }

    //连接但前设备蓝牙
    @SuppressLint("NewApi")
    public static synchronized boolean connectToDeviceByFanShe(BluetoothAdapter bluetoothAdapter, BluetoothDevice device) throws InterruptedException {

        // Same close-and-wait step as the other variants. The socket then comes from the hidden
        // createRfcommSocket(int) method, called by reflection with channel 1, rather than from a
        // UUID lookup.
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Thread.sleep(3000);
        }

        // 通过反射方式获取连接通道
        try {
            btSocket = (BluetoothSocket) device.getClass().getMethod(
                    "createRfcommSocket", new Class[]{int.class}).invoke(
                    device, 1);
        } catch (NoSuchMethodException e1) {
            // Only a missing method clears btSocket and returns here; the other reflection
            // failures are logged, and execution goes on to the connect step with btSocket
            // unchanged.
            e1.printStackTrace();
            btSocket = null;
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        try {
            if (btSocket == null)
                return false;

            if (bluetoothAdapter != null)
                bluetoothAdapter.cancelDiscovery();
            btSocket.connect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (btSocket == null)
                    return false;

                btSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            btSocket = null;
            return false;
        }
    }

    /**
     * 读当前连接的蓝牙设备名
     */
    public static String getCurrConnectionBluetoothName() {
        // Name of the remote device behind the held socket, even if that socket has been closed;
        // null only when no socket is held.
        if (btSocket != null)
            return btSocket.getRemoteDevice().getName();
        else
            return null;
    }

    public static BluetoothSocket getBTsocket() {
        return btSocket;
    }

    /**
     * Closes the shared socket but keeps the reference, so getBTsocket and
     * getCurrConnectionBluetoothName still see it until a later connect replaces it.
     */
    public void close() {
        if (btSocket != null) {

            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
