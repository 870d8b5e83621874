/*
 * Drives the vehicle health check over two link types and checks its score rule directly. The
 * first test sets hwType IOBD2_MI, opens the BLE link to a local box server, runs the check until
 * the report button shows, then builds the report screen from the intent the check started. The
 * second sets IOBD2_PRO, pairs the box through Robolectric's Bluetooth shadows, connects from the
 * main screen and reads live values. The score test needs no link: it sets the activity's private
 * code list by reflection. Each link test stores its server in mBox, and closeLink stops it and
 * restores the static hwType.
 */
package com.eldatro.chemi.check.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.chemi.function.DTC;
import com.bridavan.comm.socket.ManagerBlueTooth;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.connect.type.BleBox;
import com.bridavan.connect.type.BleConnector;
import com.bridavan.connect.type.BlueToothConnector;
import com.bridavan.protocol.CurrentData;
import com.bridavan.widget.ScrollLayout;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.MiBoxHandler;
import standin.ObdBoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health check of the hwType 30 box over its BT 4.0 link and of the PRO box (hwType 40) over
 * classic Bluetooth, and its score rule.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDChemiCheckActivityTest {
	/**
	 * Set only by the link tests; it stays null in the score test, which is why closeLink checks
	 * it.
	 */
	private ObdBoxServer mBox;

	@After
	public void closeLink() throws Exception {
		if (mBox != null) {
			mBox.stop();
		}
		// hwType is static and each test sets its own, so it goes back to IOBD2 for whatever runs
		// next.
		OBDConfig.hwType = OBDConfig.IOBD2;
	}

	@Test
	public void checkReadsCodesAndDataScoresThemAndReportsThem() throws Exception {
		// Set first, before the main screen or any link code runs.
		OBDConfig.hwType = OBDConfig.IOBD2_MI;
		OBDUiActivity main = TestLink.startWithCar("3");
		mBox = ObdBoxServer.start(0);
		// MiBoxHandler is given the port the server reports through getPort.
		BleBox.inRange(new MiBoxHandler(mBox.getPort()));
		// commit() writes the preference synchronously, so BleBox's address is stored under the
		// "config" key before openLink runs.
		main.getSharedPreferences("config", 0).edit().putString("extar_ble_device_address_key", BleBox.ADDRESS).commit();
		assertTrue(BleConnector.openLink(main));

		OBDChemiCheckActivity check = Robolectric.buildActivity(OBDChemiCheckActivity.class).setup().get();
		Button report = (Button) check.findViewById(R.id.btn_chemi_report);
		check.findViewById(R.id.btn_chemi_check).performClick();
		// Polls at most 1200 times 50 ms, about 60 s, running the main looper each round so the
		// check's posted UI updates apply; it stops as soon as the report button becomes visible.
		for (int i = 0; i < 1200 && report.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// the demo car's two stored codes are engine codes: 100 - 2 x 20
		assertEquals("60", ((Button) check.findViewById(R.id.btn_chemi_check)).getText().toString());
		// The result line starts with the code count, 2, the same two codes that gave 60 above.
		assertTrue(((TextView) check.findViewById(R.id.tv_check_result)).getText().toString().startsWith("2 trouble codes"));
		assertTrue(((TextView) check.findViewById(R.id.tv_chemi_check_voltage)).getText().toString().startsWith("14."));

		// Robolectric does not launch activities that are started, so the report screen is built
		// here from the intent the shadow recorded.
		report.performClick();
		Intent next = shadowOf(check).getNextStartedActivity();
		OBDChemiCheckReportActivity reportScreen = Robolectric.buildActivity(OBDChemiCheckReportActivity.class, next)
				.setup().get();
		ListView data = (ListView) reportScreen.findViewById(R.id.lv_chemi_check_report_ds);
		// Six data rows; the asserts below cover rows 3 to 5.
		assertEquals(6, data.getAdapter().getCount());
		// intake air temperature, manifold pressure and voltage are not judged: they count as normal
		for (int i = 3; i < 6; i++) {
			assertTrue(((OBDChemiDsEntity) data.getAdapter().getItem(i)).isNormal());
		}
		ExpandableListView codes = (ExpandableListView) reportScreen.findViewById(R.id.elv_chemi_check_report_dtcs);
		// Both stored codes sit under the first group.
		assertEquals(2, codes.getExpandableListAdapter().getChildrenCount(0));
	}

	/**
	 * The PRO box paired with the phone (Robolectric's Bluetooth shadows): what the app writes to
	 * the socket ManagerBlueTooth opens goes to the stand-in, whose answers the socket reads.
	 */
	private static void pairedProBox(final MiBoxHandler box) {
		// The default adapter is enabled and a device at BleBox.ADDRESS named BleBox.NAME is made
		// its only bonded device.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(BleBox.ADDRESS);
		shadowOf(device).setName(BleBox.NAME);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// The feed thread waits until ManagerBlueTooth has a socket, then relays: bytes the app
		// wrote come from the shadow socket's output sink, go to box.receive, and any non-null
		// answer is written and flushed to the socket's input feeder for the app to read.
		Thread feed = new Thread(new Runnable() {
			public void run() {
				try {
					while (ManagerBlueTooth.getBTsocket() == null) {
						Thread.sleep(20);
					}
					ShadowBluetoothSocket socket = shadowOf(ManagerBlueTooth.getBTsocket());
					PipedInputStream written = socket.getOutputStreamSink();
					while (true) {
						// available() lets the loop poll without blocking in read; with nothing
						// waiting it sleeps 10 ms and looks again.
						int n = written.available();
						if (n == 0) {
							Thread.sleep(10);
							continue;
						}
						byte[] bytes = new byte[n];
						// copyOf trims the buffer to the count read returned, so receive only sees
						// bytes that arrived; with n = 8 and all 8 read, it gets the whole array.
						byte[] answer = box.receive(Arrays.copyOf(bytes, written.read(bytes)));
						if (answer != null) {
							socket.getInputStreamFeeder().write(answer);
							socket.getInputStreamFeeder().flush();
						}
					}
				} catch (Exception e) {
					// Any failure, interruption included, ends the thread wrapped in a
					// RuntimeException.
					throw new RuntimeException(e);
				}
			}
		});
		// Daemon, so the endless relay loop does not keep the JVM alive after the tests.
		feed.setDaemon(true);
		feed.start();
	}

	@Test
	public void proBoxConnectsOverClassicBluetoothAndShowsLiveVoltageAndWater() throws Exception {
		OBDConfig.hwType = OBDConfig.IOBD2_PRO;
		OBDUiActivity main = TestLink.startWithCar("0");
		mBox = ObdBoxServer.start(0);
		pairedProBox(new MiBoxHandler(mBox.getPort(), true));
		GridView firstPage = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(0);
		// Item 0 of the first page, then item 0 of the dialog it opens, starts the connection.
		firstPage.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The same wait of at most about 60 s, this time until CurrentData.isConnectDevice is set.
		for (int i = 0; i < 1200 && !CurrentData.isConnectDevice; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(CurrentData.isEnterSucc);
		// The connector in use is the classic Bluetooth one, not the BLE one of the first test.
		assertTrue(OBDConfig.getInstance().getConnector() instanceof BlueToothConnector);

		OBDChemiCheckActivity check = Robolectric.buildActivity(OBDChemiCheckActivity.class).setup().get();
		TextView voltage = (TextView) check.findViewById(R.id.tv_chemi_check_voltage);
		TextView water = (TextView) check.findViewById(R.id.tv_chemi_check_water_temperature);
		// At most 200 rounds of 50 ms, about 10 s, for the live voltage to arrive.
		for (int i = 0; i < 200 && !voltage.getText().toString().startsWith("14."); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(voltage.getText().toString().startsWith("14."));
		// parseInt throws if the water text is not a whole number, failing the test as well.
		assertTrue(Integer.parseInt(water.getText().toString()) > 0);
	}

	/**
	 * Builds the activity with a plain constructor, not through Robolectric, as only getScore is
	 * called; each id becomes a DTC(0, id) and the private dtcs field is set by reflection.
	 */
	private static int score(int... ids) throws Exception {
		OBDChemiCheckActivity check = new OBDChemiCheckActivity();
		List<DTC> dtcs = new ArrayList<DTC>();
		for (int id : ids) {
			dtcs.add(new DTC(0, id));
		}
		Field field = OBDChemiCheckActivity.class.getDeclaredField("dtcs");
		field.setAccessible(true);
		field.set(check, dtcs);
		return check.getScore();
	}

	@Test
	public void scoreTakesOffByCodeGroupAndStopsAtZero() throws Exception {
		// No codes scores 100; the four codes of the second case take 50 off together; six codes
		// would reach 120 at 20 each, as in the check test, yet the result stops at 0.
		assertEquals(100, score());
		assertEquals(50, score(0x0301, 0x4123, 0x8001, 0xC001));
		assertEquals(0, score(0x0101, 0x0102, 0x0103, 0x0104, 0x0105, 0x0106));
	}
}
