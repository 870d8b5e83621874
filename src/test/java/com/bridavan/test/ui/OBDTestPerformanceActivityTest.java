package com.bridavan.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bridavan.comm.socket.TestLink;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.PerformanceTest;
import com.bridavan.diagnostic.std.datatype.PerformanceTest_DataType_STD;
import com.bridavan.protocol.EnterSystem;
import com.bridavan.widget.ScrollLayout;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The performance tests from the main screen with the demo car: acceleration between two
 * speeds, the 0-400 m run, and the timing rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDTestPerformanceActivityTest {

	/**
	 * Controller of the test screen; set by openTab before mTab.
	 */
	private ActivityController<OBDTestPerformanceActivity> mTest;
	/**
	 * Controller of the tab's own activity; stays null when a test never reaches openTab's end,
	 * and then nothing is torn down.
	 */
	private ActivityController<Activity> mTab;

	@After
	public void leave() {
		if (mTab != null) {
			// leaving pauses the tab, which stops its test loop
			mTab.pause().stop().destroy();
			// mTab is set only after mTest, so mTest is never null here; the tab goes first, then
			// the screen holding it.
			mTest.pause().stop().destroy();
		}
	}

	/** Runs the main looper while the test's worker runs, until done holds or the time is up. */
	private static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		// Twenty 50 ms rounds per second: 15 seconds gives 300 rounds, plus the time the looper
		// takes.
		for (int i = 0; i < seconds * 20; i++) {
			// Idle before checking so the results the worker posts to the main thread reach the
			// views.
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Connects the demo car and opens the test screen from the main screen's item; returns tab. */
	@SuppressWarnings("unchecked")
	private Activity openTab(String tag) throws Exception {
		OBDUiActivity main = TestLink.startWithCar("2");
		// the default car, as main reads it back from the car-info screen
		OBDUiActivity.defaultCarType1 = 2;
		assertTrue(new EnterSystem(main).connectFlow(false));
		GridView firstPage = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(0);
		// Position 3 of the first page is the test item, the fourth label there.
		firstPage.performItemClick(null, 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The started screen must carry the flag of the car TestLink connected.
		assertEquals(TestLink.CAR_FLAG, intent.getStringExtra("carInfoFlag"));
		mTest = Robolectric.buildActivity(OBDTestPerformanceActivity.class, intent).setup();
		// the tab's activity, started with the tab's intent (Robolectric's TabHost starts none)
		ShadowTabHost tabs = Shadow.extract(mTest.get().getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
		Intent tabIntent = spec.getContentAsIntent();
		// The class name comes from the tab's intent, so the cast is unchecked.
		mTab = Robolectric.buildActivity((Class<Activity>) Class.forName(tabIntent.getComponent().getClassName()),
				tabIntent).setup();
		return mTab.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void startSpeedTest(Activity speedTest, String from, String to) {
		((EditText) speedTest.findViewById(R.id.et_test_startSpeed)).setText(from);
		((EditText) speedTest.findViewById(R.id.et_test_endSpeed)).setText(to);
		speedTest.findViewById(R.id.btn_test_speed).performClick();
	}

	@Test
	public void accelerationBetweenTwoSpeedsReportsTimeAndDistance() throws Exception {
		final Activity speedTest = openTab("A_TAB");
		TestLink.driveAt(14);
		startSpeedTest(speedTest, "10", "30");
		// The digit match keeps parseInt off the "----" placeholder the field shows before a
		// result.
		assertTrue(waitFor(() -> text(speedTest, R.id.tv_test_resultSpeedValue).matches("\\d+")
				&& Integer.parseInt(text(speedTest, R.id.tv_test_resultSpeedValue)) >= 30, 15));
		// 10 to 30 km/h at 5 km/h a second: 4 s and about 22 m
		int time = Integer.parseInt(text(speedTest, R.id.tv_test_speedTimeValue));
		int distance = Integer.parseInt(text(speedTest, R.id.tv_test_speedDistanceValue));
		// Bounds around the expected 4 s and 22 m: an average of 20 km/h is 5.6 m/s, and 5.6 x 4
		// is about 22.
		assertTrue("time " + time, time >= 3 && time <= 5);
		assertTrue("distance " + distance, distance >= 14 && distance <= 32);
	}

	@Test
	public void speedOverTwoHundredFiftyIsRefused() throws Exception {
		Activity speedTest = openTab("A_TAB");
		startSpeedTest(speedTest, "0", "260");
		// The refusal toast comes on the click itself, with no looper run.
		assertEquals(speedTest.getString(R.string.speed_lessthan_250), ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// After half a second the result still shows the placeholder: no test was started.
		assertEquals("----", text(speedTest, R.id.tv_test_resultSpeedValue));
		// a number too long for an int is refused the same way
		ShadowToast.reset();
		// Eleven digits exceed the int maximum of 2147483647.
		startSpeedTest(speedTest, "0", "99999999999");
		assertEquals(speedTest.getString(R.string.speed_lessthan_250), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zeroTo400EndsAt400Metres() throws Exception {
		final Activity acceleration = openTab("B_TAB");
		TestLink.driveAt(14);
		acceleration.findViewById(R.id.btn_acceleration).performClick();
		assertTrue(waitFor(() -> "400".equals(text(acceleration, R.id.tv_test_accelerationDistanceValue)), 40));
		// from standing: 20 s up to 100 km/h (278 m), then the last 122 m at 100 km/h
		int time = Integer.parseInt(text(acceleration, R.id.tv_test_accelerationTimeValue));
		// 278 m in 20 s leaves 122 m at 27.8 m/s, about 4.4 s more: about 24 s in all.
		assertTrue("time " + time, time >= 23 && time <= 26);
		// the run is over: nothing changes any more
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(String.valueOf(time), text(acceleration, R.id.tv_test_accelerationTimeValue));
	}

	@Test
	public void timingStartsOnlyOnceTheStartSpeedIsReached() throws Exception {
		openTab("A_TAB");
		TestLink.driveAt(0);
		// These static flags outlive a test, so they are put in a known state before addAndSubTest
		// is called directly.
		DataStream_STD.testTimeStart = false;
		DataStream_STD.asTestStart = false;
		DataStream_STD.asStartTime = true;
		DataStream_STD.asStartDistance = true;
		// standing car, test from 20 to 60: only the live speed, no time or distance
		PerformanceTest_DataType_STD idle = PerformanceTest.addAndSubTest(20, 60);
		assertEquals("0", idle.getSpeed());
		assertFalse(idle.isTestOver());
		assertFalse(DataStream_STD.testTimeStart);
		assertFalse(DataStream_STD.asTestStart);
		// equal speeds: nothing to measure, over at once
		assertTrue(PerformanceTest.addAndSubTest(40, 40).isTestOver());
	}
}
