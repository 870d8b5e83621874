/*
 * Scans for Bluetooth LE devices and lets the user pick one. Scanning starts in onResume and stops
 * on pause, on a pick, or after SCAN_PERIOD through mStopScan posted on mHandler. Each scan
 * callback moves to the UI thread before it touches the list adapter, which keeps each device
 * once. A pick stores the address, stops the scan and finishes the activity.
 */
package com.bridavan.connection.ui;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.MultilingualUserInterface.TextString;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.DebugInfo;

import java.util.ArrayList;

/**
 * Scans for Bluetooth LE devices and lists those found; the one chosen is stored under
 * extar_ble_device_address_key in prefs "config", where the BT 4.0 link reads it.
 */
public class DeviceScanActivity extends ListActivity {

	private static final String TAG = "DeviceScanActivity";
	/**
	 * Ten seconds in milliseconds; each scanLeDevice(true) restarts this window.
	 */
	private static final long SCAN_PERIOD = 10000;

	private BluetoothAdapter mBluetoothAdapter;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(TextString.bleScan);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter or LE support the screen closes; the return keeps onCreate from
		// building the list adapter.
		if (mBluetoothAdapter == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, TextString.notSupportBLE, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		setListAdapter(mLeDeviceListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mBluetoothAdapter.isEnabled()) {
			// Asks the system to turn Bluetooth on, then scans at once without waiting for the
			// answer.
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
		scanLeDevice(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanLeDevice(false);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		BluetoothDevice device = mLeDeviceListAdapter.getItem(position);
		DebugInfo.debugLog(TAG, "choose " + device.getAddress());
		SharedPreferences.Editor editor = getSharedPreferences(OBDConfig.EXTRA_SHARED_PREFERENCE_NAME, 0).edit();
		editor.putString(OBDConfig.EXTRA_BLE_DEVICE_ADDRESS_KEY, device.getAddress());
		// commit writes synchronously, so the address is stored before finish is called.
		editor.commit();
		scanLeDevice(false);
		finish();
	}

	private Runnable mStopScan = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
		}
	};

	private void scanLeDevice(boolean enable) {
		// Removing any pending stop first means a new start does not inherit an older timer, and a
		// manual stop cancels the timer.
		mHandler.removeCallbacks(mStopScan);
		if (enable) {
			mHandler.postDelayed(mStopScan, SCAN_PERIOD);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Scan results may arrive off the UI thread, so the list and notifyDataSetChanged are
			// touched only on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLeDeviceListAdapter.addDevice(device);
				}
			});
		}
	};

	/** The LE devices found, each once, shown by name (or "unknown device") and address. */
	private class LeDeviceListAdapter extends BaseAdapter {
		private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();

		public void addDevice(BluetoothDevice device) {
			// BluetoothDevice equality compares addresses, so repeated advertisements from one
			// device add one row.
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public BluetoothDevice getItem(int position) {
			return mLeDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows; both texts are set on every call, so a reused row never shows
			// a stale device.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			BluetoothDevice device = mLeDevices.get(position);
			String name = device.getName();
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(name != null && name.length() > 0 ? name : TextString.unknownDevice);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
			return convertView;
		}
	}
}
