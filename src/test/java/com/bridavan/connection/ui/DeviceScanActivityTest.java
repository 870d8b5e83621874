/*
 * Checks that a BLE scan result shows the device's name in the scan list, and that tapping the row
 * saves its address under "extar_ble_device_address_key" and closes the screen.
 */
package com.bridavan.connection.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.connect.type.BleBox;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {

	@Test
	public void scanListsTheBoxAndChoosingItStoresIt() {
		// The main screen is set up first, as in a normal start, before the scan screen opens.
		Robolectric.buildActivity(OBDUiActivity.class).setup();
		// No handler is needed, because the test never writes to the device.
		BluetoothDevice box = BleBox.inRange(null);
		DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
		// Delivers one result, with RSSI -60 and an empty scan record, to the only registered LE
		// scan callback; this requires the scan screen to have started exactly one scan.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(box, -60, new byte[0]);
		// Idling runs the posted list update before the rows are counted.
		ShadowLooper.idleMainLooper();

		ListView list = scan.getListView();
		assertEquals(1, list.getAdapter().getCount());
		// The row is built by the adapter itself, and its text1 view holds the device name.
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		assertEquals(BleBox.NAME, name.getText().toString());

		shadowOf(list).performItemClick(0);
		assertEquals(BleBox.ADDRESS, scan.getSharedPreferences("config", 0).getString("extar_ble_device_address_key", null));
		assertTrue(scan.isFinishing());
	}
}
