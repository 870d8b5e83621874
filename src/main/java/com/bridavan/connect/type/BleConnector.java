package com.bridavan.connect.type;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.bridavan.chemi.function.FunctionMi;
import com.bridavan.chemi.function.FunctionMiPro;
import com.bridavan.comm.BaseCommbox;
import com.bridavan.comm.M2Commbox;
import com.bridavan.comm.MiCommbox;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.DebugInfo;

import java.util.Arrays;
import java.util.UUID;

/**
 * The Bluetooth LE link to the box chosen in DeviceScanActivity: one serial characteristic that
 * takes the writes, in chunks of 20 bytes, and notifies what the box sends back, which collects
 * in the receive buffer until the commbox clears it.
 */
public class BleConnector extends BluetoothGattCallback implements Connector {

	private static final String TAG = "BleConnector";

	/** The serial service of the box and its one characteristic (write and notify). */
	public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Largest chunk one characteristic write carries here; longer data is split in write().
	 */
	private static final int MAX_LEN = 20;
	/**
	 * In milliseconds; connect() blocks its caller up to this long.
	 */
	private static final int CONNECT_TIME_OUT = 10000;

	private Context mContext;
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mCharacteristic;
	private boolean isConnect = false;
	private boolean isNotify = false;
	private boolean isConnectDone = false;

	private final ReceiveBuffer mReceive = new ReceiveBuffer();

	public BleConnector(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates the link for the box type and hands it on: OBDConfig gets this connector, the
	 * commbox (MiCommbox for the hwType 30/40 boxes, M2Commbox for the 55 AA boxes on link "3")
	 * and the function over it (FunctionMiPro for hwType 40), then the link connects.
	 */
	public static boolean openLink(Context context) {
		BleConnector connector = new BleConnector(context);
		BaseCommbox commbox;
		if (OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
			commbox = new MiCommbox(connector);
		} else {
			commbox = new M2Commbox(connector);
		}
		OBDConfig config = OBDConfig.getInstance();
		config.setConnector(connector);
		config.setCommbox(commbox);
		config.setFunction(OBDConfig.hwType == OBDConfig.IOBD2_PRO ? new FunctionMiPro(commbox) : new FunctionMi(commbox));
		return connector.connect();
	}

	/**
	 * Connects to the address stored under extar_ble_device_address_key in prefs "config" and
	 * waits until the box's characteristic notifies, or the time out passes.
	 */
	public boolean connect() {
		// The address is null until a device was chosen in DeviceScanActivity.
		String address = mContext.getSharedPreferences(OBDConfig.EXTRA_SHARED_PREFERENCE_NAME, 0)
				.getString(OBDConfig.EXTRA_BLE_DEVICE_ADDRESS_KEY, null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (address == null || adapter == null || !adapter.isEnabled()) {
			DebugInfo.infoLog(TAG, "BT4.0: no device " + address);
			return false;
		}
		// Reset before connecting so that a done flag left from an earlier attempt cannot end the
		// wait at once.
		isConnectDone = false;
		mGatt = adapter.getRemoteDevice(address).connectGatt(mContext, false, this);
		long startTime = System.currentTimeMillis();
		// Polls every 20 ms until a GATT callback sets isConnectDone: either services are
		// discovered or the link drops.
		while (!isConnectDone && System.currentTimeMillis() - startTime < CONNECT_TIME_OUT) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		DebugInfo.infoLog(TAG, "BT4.0: connect " + address + " " + isConnect);
		// On failure or time out the GATT is released so the box can be connected again.
		if (!isConnect && mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
		}
		return isConnect;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// Connecting is not enough; connect() keeps waiting until onServicesDiscovered has
			// looked for the serial characteristic.
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			DebugInfo.infoLog(TAG, "BT4.0: disconnected");
			isConnect = false;
			isNotify = false;
			// A disconnect also ends the wait, so connect() returns false without running into the
			// time out.
			isConnectDone = true;
			gatt.close();
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		BluetoothGattService service = gatt.getService(SERVICE_UUID);
		if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
			mCharacteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
		}
		// With no serial service or characteristic, isConnect stays false but the wait still ends,
		// so connect() fails at once.
		if (mCharacteristic != null) {
			// isNotify only reflects the local registration; the descriptor write below is
			// asynchronous and its result is not awaited.
			isNotify = gatt.setCharacteristicNotification(mCharacteristic, true);
			BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
			// Set even when notification setup failed; isCommunic() reports that separately.
			isConnect = true;
		}
		isConnectDone = true;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		if (value == null) {
			return;
		}
		// Each notification is appended as it comes; framing the answer is left to the commbox.
		mReceive.add(value, value.length);
	}

	/**
	 * Sends the bytes in chunks of at most 20, 10 ms apart, as Commbox.sendBluetooth4 does.
	 */
	@Override
	public boolean write(byte[] data, int length) {
		if (!isConnect) {
			return false;
		}
		// A length of 45 goes out as 20, 20 and 5 bytes. On the first rejected chunk write returns
		// false, and the chunks before it have already been sent.
		for (int k = 0; k < length; k += MAX_LEN) {
			mCharacteristic.setValue(Arrays.copyOfRange(data, k, Math.min(length, k + MAX_LEN)));
			if (!mGatt.writeCharacteristic(mCharacteristic)) {
				return false;
			}
			try {
				// Android runs one GATT operation at a time; the pause gives the previous write
				// time to complete before the next one is queued.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public byte[] getReceiveBuff() {
		// The backing array, usually longer than the data; only getReceiveBufferLen() bytes are
		// valid.
		return mReceive.get();
	}

	@Override
	public int getReceiveBufferLen() {
		return mReceive.length();
	}

	@Override
	public byte[] getReceiveBuffClear() {
		return mReceive.take();
	}

	@Override
	public void clearBuffer() {
		mReceive.clear();
	}

	@Override
	public boolean isConnect() {
		return isConnect;
	}

	/** True once the box's characteristic notifies, so answers can come back. */
	@Override
	public boolean isCommunic() {
		return isNotify;
	}
}
