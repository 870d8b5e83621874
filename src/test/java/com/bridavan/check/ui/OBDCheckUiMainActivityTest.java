/*
 * Drives the diagnostics screens end to end under Robolectric. Each test connects the main screen
 * to a car, opens the diagnostics menu item, picks one of the eight actions of the first ECU, and
 * checks what the started screen shows and saves. Each started screen is built by next from the
 * intent its parent recorded, and is kept in mOpened so that closeAll can shut it down. Background
 * reads are awaited with waitFor, which runs the main looper between polls. The last tests route
 * the Wi-Fi traffic through Link, a local relay that can drop or stall it, to check the return to
 * main after a lost box and the absence of a dialog on a screen closed by Back.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessResultItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.VehicleInfoSysID_DataType_STD;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.entity.CarCheckFreezeFrameData;
import com.bridavan.entity.CarDTC;
import com.bridavan.entity.CarDTCTitle;
import com.bridavan.entity.CarInfo;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.EnterSystem;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ObdBoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diagnostics list and its eight jobs, from the main screen connected to the demo car; and a
 * box whose link drops during a job.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDCheckUiMainActivityTest {
	/**
	 * Every screen started by next, in start order; closeAll pauses, stops and destroys each one.
	 */
	private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Set only by connectThroughLink, so closeAll uses it to tell whether the Wi-Fi setup must be
	 * undone.
	 */
	private ObdBoxServer mBox;
	private Link mLink;

	@After
	public void closeAll() throws Exception {
		for (ActivityController<? extends Activity> c : mOpened) {
			c.pause().stop().destroy();
		}
		// Only the link tests change hwType and open the socket, so only they close the socket and
		// restore the default type.
		if (mBox != null) {
			OBDUiActivity.closeWifisocket();
			mBox.stop();
			OBDConfig.hwType = OBDConfig.IOBD2;
		}
	}

	/**
	 * Polls up to 400 times at 50 ms, about 20 s in all. Before each check it runs the pending
	 * main-thread messages, so handler results posted by worker threads are delivered. It returns
	 * false on timeout, which makes the caller's assertTrue fail.
	 */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Starts the screen the activity opened last. */
	private Activity next(final Activity from) throws Exception {
		// Waits for the start, because some screens are started only after a background read; peek
		// leaves the intent in place for the get that follows.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component and the intent itself is passed on, so the
		// new screen reads the same extras; setup takes it through create, start and resume.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		mOpened.add(c);
		return c.get();
	}

	private static OBDUiActivity demoCar() throws Exception {
		// connectFlow must succeed before any job can exchange data with the car.
		OBDUiActivity main = TestLink.startWithCar("2");
		assertTrue(new EnterSystem(main).connectFlow(false));
		return main;
	}

	/** Main's diagnostics item, then action `action` of the first ECU. */
	private Activity openCheck(OBDUiActivity main, int action) throws Exception {
		// The menu grid is the first child of sl_ui, and position 1 is the diagnostics item.
		GridView menu = (GridView) ((ViewGroup) main.findViewById(R.id.sl_ui)).getChildAt(0);
		menu.performItemClick(null, 1, 1);
		Activity ecus = next(main);
		assertTrue(ecus instanceof OBDCheckUiMainActivity);
		ListView ecuList = (ListView) ecus.findViewById(R.id.lv_checkUiMain);
		// The ECU row is taken straight from the adapter, which gives access to its nested action
		// list.
		View ecu = ecuList.getAdapter().getView(0, null, ecuList);
		ListView actions = (ListView) ecu.findViewById(R.id.lv_checkUiItemMain);
		// The tests use the actions in this order: 0 codes, 1 live data, 2 freeze frame, 3
		// readiness, 4 vehicle info, 5 oxygen sensor, 6 on-board monitor, 7 component test.
		assertEquals(8, actions.getAdapter().getCount());
		actions.performItemClick(null, action, action);
		return next(ecus);
	}

	/** The list once the screen's job has filled it. */
	private static ListView filled(Activity a, int id) throws InterruptedException {
		final ListView list = (ListView) a.findViewById(id);
		// An adapter alone is not enough; the wait also needs at least one row.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns -1 when no row has that text.
	 */
	private static int row(ListView list, int id, String value) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (value.equals(text(list, i, id))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void readsTheCodesShowsOneAndSavesThem() throws Exception {
		Activity dtc = openCheck(demoCar(), 0);
		ListView lists = filled(dtc, R.id.lv_check_readfaultcode);
		ListView stored = (ListView) lists.getAdapter().getView(0, null, lists)
				.findViewById(R.id.lv_diagnosis_readfaultcode_item);
		// The first list of the demo car holds exactly these two codes, in this order.
		assertEquals("P0301", text(stored, 0, R.id.tv_diagnosis_readfaultcode_item_item_name));
		assertEquals("P0133", text(stored, 1, R.id.tv_diagnosis_readfaultcode_item_item_name));
		assertEquals(2, OBDCheckUiReadFaultCodeActivity.mData.get(0).count());

		// Clicking a code row opens its detail screen with the name, explanation and help.
		stored.performItemClick(null, 0, 0);
		Activity detail = next(dtc);
		assertEquals("P0301", text(detail, R.id.tv_check_readfaultcode_child_name));
		assertEquals("Cylinder 1 misfire detected", text(detail, R.id.tv_check_readfaultcode_child_explain));
		assertFalse(text(detail, R.id.tv_check_readfaultcode_child_help).isEmpty());

		dtc.findViewById(R.id.btn_check_readfaultcode_save).performClick();
		CarDTCTitle title = new CarDTCTitle();
		title.setCarInfoFlag(OBDUIManager.carInfoFlag);
		CarDTC saved = new CarDTC();
		// The save's check time is taken from the first title time the DAO returns for this car;
		// the test then counts the codes of list type "0" saved at that time.
		saved.setCarCheckTime(OBDReadAllData.mCarCheckReadFaultDTCDAO.findCarDTCTitleTime(title).get(0).getCarCheckTime());
		saved.setCarDTCType("0");
		assertEquals(2, OBDReadAllData.mCarCheckReadFaultDTCDAO.findCarDTCItem(saved).size());
	}

	@Test
	public void clearingLeavesNoCodes() throws Exception {
		Activity dtc = openCheck(demoCar(), 0);
		filled(dtc, R.id.lv_check_readfaultcode);
		dtc.findViewById(R.id.btn_check_readfaultcode_clear).performClick();
		// A successful clear posts 400, which starts a new read; the wait ends once that read
		// leaves the first list empty.
		assertTrue(waitFor(() -> OBDCheckUiReadFaultCodeActivity.mData != null
				&& OBDCheckUiReadFaultCodeActivity.mData.get(0).isEmpty()));
		assertEquals(TextString.clearDtcCompleted, ShadowToast.getTextOfLatestToast());
		ListView lists = filled(dtc, R.id.lv_check_readfaultcode);
		ListView stored = (ListView) lists.getAdapter().getView(0, null, lists)
				.findViewById(R.id.lv_diagnosis_readfaultcode_item);
		assertEquals(1, stored.getAdapter().getCount());
		// An empty list still shows one row, which is the list's no-code entry.
		assertEquals(OBDCheckUiReadFaultCodeActivity.mData.get(0).getNoThisTypeDTC(), stored.getAdapter().getItem(0));
	}

	@Test
	public void liveDataOfTheChosenItemsChangesHasAChartAndIsSaved() throws Exception {
		final OBDCheckUiDataStreamActivity ds = (OBDCheckUiDataStreamActivity) openCheck(demoCar(), 1);
		ListView items = filled(ds, R.id.lv_check_datastream);
		// Item IDs are compared in their command form. Only this item and one other are chosen,
		// which is why two rows are saved at the end.
		final String rpmId = "0x00,0x00,0x00,0x00,0x00,0x0C";
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			DataStreamItem_DataType_STD item = (DataStreamItem_DataType_STD) items.getAdapter().getItem(i);
			String id = item.getDsID().binaryToCommand();
			if (id.equals(rpmId) || id.equals("0x00,0x00,0x00,0x00,0x00,0x05")) {
				items.performItemClick(null, i, i);
			}
		}
		ds.findViewById(R.id.btn_check_datastream_ok).performClick();
		final View pager = ds.findViewById(R.id.vp_check_datastream);
		// Rows are tagged with their item's ID, so the row for rpmId can be found once the pager
		// has been filled.
		assertTrue(waitFor(() -> pager.findViewWithTag(rpmId) != null));
		final View rpmRow = pager.findViewWithTag(rpmId);
		final TextView rpm = (TextView) rpmRow.findViewById(R.id.tvCheckDataStreamChildItemValue);
		assertEquals("Engine speed", ((TextView) rpmRow.findViewById(R.id.tvCheckDataStreamChildItemId)).getText().toString());
		assertEquals("rpm", ((TextView) rpmRow.findViewById(R.id.tvCheckDataStreamChildItemUnit)).getText().toString());
		assertTrue(waitFor(() -> rpm.getText().length() > 0));
		final String first = rpm.getText().toString();
		assertTrue(Integer.parseInt(first) > 700);
		// A changed value shows that the reading keeps running, not that it was read once.
		assertTrue(waitFor(() -> !rpm.getText().toString().equals(first)));
		// The two chosen items fill one page.
		assertEquals("1/1", text(ds, R.id.pi_check_datastream));

		rpmRow.performClick();
		// The chart is started for a result; its intent is kept so that RESULT_OK can be delivered
		// by hand with receiveResult after the chart closes.
		Intent toChart = shadowOf(ds).peekNextStartedActivityForResult().intent;
		final Activity chart = next(ds);
		assertTrue(waitFor(() -> ((ViewGroup) chart.findViewById(R.id.ll_check_datastream_chart)).getChildCount() == 1));
		assertTrue(text(chart, R.id.tv_check_datastream_chart_value).endsWith(" rpm"));
		chart.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(chart.isFinishing());
		shadowOf(ds).receiveResult(toChart, Activity.RESULT_OK, null);
		final String before = rpm.getText().toString();
		assertTrue(waitFor(() -> !rpm.getText().toString().equals(before)));
		// reading stops while the screen is paused and starts again when it resumes
		ActivityController<? extends Activity> dsScreen = mOpened.get(1);
		dsScreen.pause();
		// Gives a running read time to finish while paused, so the value read next is the one at
		// rest.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		final String paused = rpm.getText().toString();
		dsScreen.resume();
		assertTrue(waitFor(() -> !rpm.getText().toString().equals(paused)));

		ds.findViewById(R.id.btn_check_datastream_save).performClick();
		CarCheckDataStream saved = new CarCheckDataStream();
		saved.setCarInfoFlag(OBDUIManager.carInfoFlag);
		saved.setCarCheckTime(OBDReadAllData.mCarCheckItemDataStreamDAO.findAllCarCheckDataStreamEntityTime(saved)
				.get(0).getCarCheckTime());
		List<CarCheckDataStream> rows = OBDReadAllData.mCarCheckItemDataStreamDAO.findAllCarCheckDataStreamEntity(saved);
		// One row for each of the two chosen items.
		assertEquals(2, rows.size());
	}

	@Test
	public void freezeFrameShowsTheMisfiresValuesAndIsSaved() throws Exception {
		Activity ff = openCheck(demoCar(), 2);
		ListView list = filled(ff, R.id.lv_check_freezeframe);
		// The row is found by its item name, so the test does not depend on the order of the
		// items.
		int rpm = row(list, R.id.tv_checkUiItemFreezeFrameDataKID, "Engine speed");
		assertEquals("2450", text(list, rpm, R.id.tv_checkUiItemFreezeFrameDataValues));
		ff.findViewById(R.id.btn_check_freezeframe_save).performClick();
		CarCheckFreezeFrameData saved = new CarCheckFreezeFrameData();
		saved.setCarInfoFlag(OBDUIManager.carInfoFlag);
		saved.setCarCheckTime(OBDReadAllData.mCarCheckFreezeFrameDataDao.findAllCarCheckFreezeFrameDataTime(saved)
				.get(0).getCarCheckTime());
		// Every row shown is saved once under the same check time.
		assertEquals(list.getAdapter().getCount(),
				OBDReadAllData.mCarCheckFreezeFrameDataDao.findAllCarCheckFreezeFrameData(saved).size());
	}

	@Test
	public void readinessListsTheMonitorsOfOneState() throws Exception {
		Activity prepare = openCheck(demoCar(), 3);
		filled(prepare, R.id.lv_check_prepare).performItemClick(null, 0, 0);
		Activity sub = next(prepare);
		ListView monitors = filled(sub, R.id.lv_checkPrepare);
		int complete = 0;
		int incomplete = 0;
		for (int i = 0; i < monitors.getAdapter().getCount(); i++) {
			short result = ((ReadinessResultItem_DataType_STD) monitors.getAdapter().getItem(i)).getItemResult();
			// Result 1 counts as complete and 2 as incomplete; any other value counts as neither.
			complete += result == 1 ? 1 : 0;
			incomplete += result == 2 ? 1 : 0;
		}
		sub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, incomplete);
		assertTrue(complete >= 3);
	}

	@Test
	public void vehicleInfoShowsTheVinAndKeepsItForTheCar() throws Exception {
		Activity info = openCheck(demoCar(), 4);
		ListView types = filled(info, R.id.lv_checkCarInfo);
		int vinRow = -1;
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			// Info type 0x02 is the VIN row; when several rows match, the last one is used.
			if (((VehicleInfoSysID_DataType_STD) types.getAdapter().getItem(i)).getInfoValue() == 0x02) {
				vinRow = i;
			}
		}
		types.performItemClick(null, vinRow, vinRow);
		ListView vin = filled(next(info), R.id.lv_check_carinfo_child);
		assertEquals("XD3MV1234K0000001", text(vin, 0, R.id.tv_check_carinfo_child_item_value));
		CarInfo car = new CarInfo();
		car.setCarInfoFlag(TestLink.CAR_FLAG);
		// Reading the VIN also stores it in the car's record, which is looked up by the test car's
		// flag.
		assertEquals("XD3MV1234K0000001", OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(car).getVin());
	}

	@Test
	public void oxygenSensorTestGoesSensorTestValues() throws Exception {
		Activity sensors = openCheck(demoCar(), 5);
		filled(sensors, R.id.lv_check_oxxygensensor_first).performItemClick(null, 0, 0);
		Activity tests = next(sensors);
		filled(tests, R.id.lv_check_oxxygensensor_sencond).performItemClick(null, 0, 0);
		ListView values = filled(next(tests), R.id.lv_check_oxxygensensor_third);
		assertEquals(3, values.getAdapter().getCount());
		assertFalse(text(values, 0, R.id.tv_check_oxxygensensor_third_item_value).isEmpty());
		// the test ID gives the scale: the demo's rich-to-lean threshold is 0.450 V
		assertEquals("0.450", text(values, 0, R.id.tv_check_oxxygensensor_third_item_value));
	}

	@Test
	public void onBoardMonitorTestShowsOneTestsResults() throws Exception {
		Activity tests = openCheck(demoCar(), 6);
		filled(tests, R.id.lv_check_vehicle_monitor_testing).performItemClick(null, 0, 0);
		ListView results = filled(next(tests), R.id.lv_check_vehicle_monitor_testing_sub);
		assertTrue(results.getAdapter().getCount() > 0);
	}

	@Test
	public void componentTestRunsAndShowsItsResult() throws Exception {
		Activity tests = openCheck(demoCar(), 7);
		filled(tests, R.id.lv_check_element_testing).performItemClick(null, 0, 0);
		// The component test reports its result in an alert dialog instead of a list.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().isEmpty());
	}

	/**
	 * Between the app and the box: passes bytes both ways until drop() resets the link, as when
	 * the box loses power.
	 */
	private static class Link {
		/**
		 * Port 0 lets the system pick a free port; a backlog of 1 on loopback is enough, since
		 * only the app connects.
		 */
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		/**
		 * Both ends of the single relayed connection, added by the accept thread; drop closes
		 * whatever is there.
		 */
		final List<Socket> sockets = new ArrayList<Socket>();
		/** While set, nothing passes, as when the box hangs. */
		volatile boolean stalled;

		Link(final int boxPort) throws Exception {
			// Accepts the app's one connection, opens one to the box, and starts a pipe in each
			// direction; the constructor returns without waiting for them.
			new Thread(() -> {
				try {
					Socket app = server.accept();
					Socket box = new Socket("127.0.0.1", boxPort);
					sockets.add(app);
					sockets.add(box);
					pipe(app.getInputStream(), box.getOutputStream());
					pipe(box.getInputStream(), app.getOutputStream());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
		}

		void pipe(final InputStream in, final OutputStream out) {
			new Thread(() -> {
				try {
					byte[] b = new byte[4096];
					// The loop ends when the stream ends or a read throws.
					for (int n; (n = in.read(b)) > 0;) {
						// While stalled, the bytes read are thrown away, not held back, so nothing
						// sent during the stall arrives later.
						if (!stalled) {
							out.write(b, 0, n);
						}
					}
				} catch (Exception e) {
					// the link dropped
				}
			}).start();
		}

		void drop() throws Exception {
			for (Socket s : sockets) {
				// Linger on with a zero timeout makes close reset the connection instead of
				// shutting it down normally.
				s.setSoLinger(true, 0);
				s.close();
			}
			// Closing the server socket also ends an accept that is still waiting.
			server.close();
		}
	}

	/** Main connected to the box of type 50 over Wi-Fi, through mLink. */
	private OBDUiActivity connectThroughLink() throws Exception {
		// The box type is set before startWithCar; closeAll sets it back to IOBD2.
		OBDConfig.hwType = OBDConfig.IOBD2_MINI_JAPAN;
		OBDUiActivity main = TestLink.startWithCar("1");
		mBox = ObdBoxServer.start(0);
		mLink = new Link(mBox.getPort());
		// The app connects to the relay's port and not the box's, so all traffic passes through
		// the link.
		assertTrue(TestLink.openWifi(main, mLink.server.getLocalPort()));
		assertTrue(new EnterSystem(main).connectFlow(false));
		return main;
	}

	@Test
	public void boxLostDuringAJobLeadsBackToMain() throws Exception {
		OBDUiActivity main = connectThroughLink();
		// Dropped after the session is entered, so the job's first exchange is the one that fails.
		mLink.drop();
		Activity dtc = openCheck(main, 0);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(TextString.communicationFailure, shadowOf(dialog).getMessage().toString());
		// The session teardown ran before the dialog was shown.
		assertFalse(CurrentData.isEnterSucc);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent back = shadowOf(dtc).getNextStartedActivity();
		assertEquals(OBDUiActivity.class.getName(), back.getComponent().getClassName());
		// Only the CLEAR_TOP bit is checked; any other flags are ignored.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(dtc.isFinishing());
	}

	@Test
	public void backDuringTheCarInfoReadShowsNoDialogOnTheClosedScreen() throws Exception {
		backBeforeTheFailureIsShown(4);
		// The teardown must still run, even though no dialog is shown.
		assertFalse(CurrentData.isEnterSucc);
	}

	@Test
	public void backDuringTheOxygenSensorListReadShowsNoDialogOnTheClosedScreen() throws Exception {
		backBeforeTheFailureIsShown(5);
	}

	/** The box stops answering during the job's read, and Back is pressed before its failure is shown. */
	private void backBeforeTheFailureIsShown(int action) throws Exception {
		OBDUiActivity main = connectThroughLink();
		// Stalled rather than dropped: the read hangs until it fails, which leaves time to press
		// Back first.
		mLink.stalled = true;
		Activity job = openCheck(main, action);
		// The progress dialog the job shows while its read is running.
		final Dialog progress = ShadowDialog.getLatestDialog();
		// Gives the job's worker time to start its exchange before Back is pressed.
		Thread.sleep(500);
		job.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(waitFor(() -> !progress.isShowing()));
		ShadowLooper.idleMainLooper();
		assertTrue(job.isFinishing());
		// The last dialog must still be the progress dialog, so the failure that followed showed
		// no dialog on the finishing screen.
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}
}
