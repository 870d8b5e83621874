/*
 * Uses Robolectric's Bluetooth shadows to make a BLE device appear at a fixed address and name,
 * with LE support and the adapter enabled. The returned device intercepts each new GATT
 * connection. It builds a primary service holding one write-and-notify characteristic with its
 * client-config descriptor, makes the service discoverable, and wraps the app's callback.
 * Connection and discovery events pass straight to the app. Each characteristic write goes to the
 * MiBoxHandler, whose answer comes back as a series of notifications in order.
 */
package com.bridavan.connect.type;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

import standin.MiBoxHandler;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the BLE tests: a box in range of the phone (Robolectric's Bluetooth shadows). When the app
 * connects, the box offers its serial service; what the app writes to the characteristic goes to
 * the stand-in, and its answer comes back as 20-byte notifications.
 */
public class BleBox {
	public static final String ADDRESS = "00:11:22:33:44:55";
	public static final String NAME = "iOBD2";
	/**
	 * The standard Client Characteristic Configuration descriptor, 0x2902, which a client writes
	 * to turn notifications on.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * The scan test passes null, since it only needs the device to be found.
	 */
	public static BluetoothDevice inRange(final MiBoxHandler box) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
				// The app's callback is kept before it is replaced, so the wrapper can forward
				// every event to it.
				final BluetoothGattCallback app = shadowGatt.getGattCallback();
				BluetoothGattService service = new BluetoothGattService(BleConnector.SERVICE_UUID,
						BluetoothGattService.SERVICE_TYPE_PRIMARY);
				final BluetoothGattCharacteristic serial = new BluetoothGattCharacteristic(BleConnector.CHARACTERISTIC_UUID,
						BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_WRITE);
				serial.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
				service.addCharacteristic(serial);
				shadowGatt.addDiscoverableService(service);
				shadowGatt.allowCharacteristicNotification(serial);
				// The wrapper replaces the app's callback on the shadow, so writes reach the box
				// handler before the app sees any answer.
				shadowGatt.setGattCallback(new BluetoothGattCallback() {
					@Override
					public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
						app.onConnectionStateChange(gatt, status, newState);
					}

					@Override
					public void onServicesDiscovered(BluetoothGatt gatt, int status) {
						app.onServicesDiscovered(gatt, status);
					}

					@Override
					public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
						try {
							byte[] answer = box.receive(c.getValue());
							// Chunks are at most 20 bytes, the size of one notification: a 45-byte
							// answer goes out as 20, 20 and 5 bytes, and a null answer sends
							// nothing.
							for (int k = 0; answer != null && k < answer.length; k += 20) {
								byte[] chunk = Arrays.copyOfRange(answer, k, Math.min(answer.length, k + 20));
								// The value is set before each callback so that a read of serial's
								// value matches the chunk being delivered.
								serial.setValue(chunk);
								app.onCharacteristicChanged(gatt, serial, chunk);
							}
						} catch (Exception e) {
							// The callback cannot throw checked exceptions, so a failure in the
							// handler is rethrown unchecked.
							throw new RuntimeException(e);
						}
					}
				});
				// The connection is reported only after the service and the wrapper are in place,
				// so discovery finds the service and the app's events go through the wrapper.
				shadowGatt.notifyConnection(ADDRESS);
			}
		});
		return device;
	}
}
