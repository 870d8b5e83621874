/*
 * Checks that opening the history screen over a BLE link copies the box's stored trips into the
 * database and lists them. The test sets hwType to IOBD2_MI, saves a car with link type "3",
 * starts a local box server, puts a BLE device in range that forwards writes to it, and stores
 * that device's address in the "config" preferences. It opens the link before building the history
 * activity, then polls until the saved "routeId" reaches 2. Finally it checks the list, the saved
 * rows, and the newest row's DTCs and g-sensor entries.
 */
package com.bridavan.chemi.history.ui;

import android.widget.ListView;

import com.bridavan.chemi.function.FlashData;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.connect.type.BleBox;
import com.bridavan.connect.type.BleConnector;
import com.eldatro.chemi.dao.FlashDataUtil;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.MiBoxHandler;
import standin.ObdBoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Route history of the hwType 30 box: its stored trips are read over BT 4.0 into chemi.db. */
@RunWith(RobolectricTestRunner.class)
public class MIHistoryAcitivtyTest {
	private ObdBoxServer mBox;

	/**
	 * Runs after every test, so the server is stopped and the static hwType goes back to IOBD2
	 * before any later test reads it.
	 */
	@After
	public void closeLink() throws Exception {
		mBox.stop();
		OBDConfig.hwType = OBDConfig.IOBD2;
	}

	@Test
	public void tripsOfTheBoxAreReadIntoChemiDb() throws Exception {
		OBDConfig.hwType = OBDConfig.IOBD2_MI;
		OBDUiActivity main = TestLink.startWithCar("3");
		mBox = ObdBoxServer.start(0);
		BleBox.inRange(new MiBoxHandler(mBox.getPort()));
		main.getSharedPreferences("config", 0).edit().putString("extar_ble_device_address_key", BleBox.ADDRESS).commit();
		assertTrue(BleConnector.openLink(main));

		MIHistoryAcitivty history = Robolectric.buildActivity(MIHistoryAcitivty.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_history_chemi_list);
		// Waits at most 600 rounds of 50 ms, about 30 seconds, and stops early once "routeId"
		// reaches 2; each round idles the main looper so callbacks posted by the reading thread
		// run.
		for (int i = 0; i < 600 && history.getSharedPreferences("config", 0).getInt("routeId", 0) < 2; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// One last idle lets the adapter take the final posted update before the rows are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getAdapter().getCount());
		List<FlashData> saved = FlashDataUtil.getInstance(history).findFlashDataAll();
		assertEquals(3, saved.size());
		// The first row is expected to be route 2, so findFlashDataAll must return the newest trip
		// first.
		FlashData newest = saved.get(0);
		assertEquals(2, newest.getRoute().getRouteID());
		assertEquals(2, newest.getDtc().size());
		assertEquals(1, newest.getgSensor().size());
	}
}
