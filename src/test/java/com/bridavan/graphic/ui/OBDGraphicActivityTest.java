/*
 * Runs both performance charts against the demo car, and checks the power and torque arithmetic
 * with a scripted box. The first test connects and opens OBDGraphicActivity from item 4 of the
 * main grid. It starts each tab's activity by hand and waits until each chart has drawn enough
 * pixels in its series colour. After destroying everything, it checks for two save-time rows, and
 * for rows of chart type 1 and 2 under save time "1". The second test sets hwType to IOBD2_MI and
 * installs a Function built by box. It then calls testChartNmKw three times against speeds 36, 54
 * and 40 km/h. OBDConfig and the DataStream_STD fields are shared statics, which is why @After
 * restores the box settings.
 */
package com.bridavan.graphic.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bridavan.chemi.function.DTC;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.chemi.function.FlashData;
import com.bridavan.chemi.function.Function;
import com.bridavan.chemi.function.StatusAndProtocol;
import com.bridavan.chemi.function.VIN;
import com.bridavan.comm.Frame;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.PerformanceTest;
import com.bridavan.entity.CarPerformanceTestChart;
import com.bridavan.entity.OBDTestChartData;
import com.bridavan.protocol.EnterSystem;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two live charts with the demo car, and the power and torque rule under the second one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OBDGraphicActivityTest {

	@After
	public void resetBox() {
		OBDConfig.hwType = OBDConfig.IOBD2;
		OBDConfig.getInstance().setFunction(null);
	}

	/**
	 * The activity of a tab, started with the tab's intent (Robolectric's TabHost does not start
	 * the activities of its tabs).
	 */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> openTab(TabActivity host, String tag) throws Exception {
		// The tab spec's shadow holds the tab's content intent. Its component class name is what
		// gets built and set up.
		ShadowTabHost tabs = Shadow.extract(host.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
		Intent intent = spec.getContentAsIntent();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup();
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, idling the main looper before each check. It
	 * returns false on timeout, so the caller's assertTrue reports the failure.
	 */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Pixels of the chart drawn in about the given colour. */
	private static int pixelsOf(View chart, int color) {
		// createBitmap rejects a zero width or height. This is why the waits check the chart's
		// width before counting pixels.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int p = bitmap.getPixel(x, y);
				// Each channel may differ by up to 39. For example, orange #FF7A04 matches any
				// pixel with red of at least 216, green from 83 to 161 and blue up to 43.
				if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
						&& Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void bothChartsDrawTheLiveSeriesAndSaveThem() throws Exception {
		OBDUiActivity main = TestLink.startWithCar("2");
		// The link must be made before the performance screen, or the charts have no data to plot.
		assertTrue(new EnterSystem(main).connectFlow(false));
		// main's performance item
		((GridView) ((ViewGroup) main.findViewById(R.id.sl_ui)).getChildAt(0)).performItemClick(null, 4, 4);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OBDGraphicActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<OBDGraphicActivity> graphic = Robolectric.buildActivity(OBDGraphicActivity.class, intent)
				.setup();
		// rpm (blue) and speed (green) over time, in the first tab
		ActivityController<Activity> speedChart = openTab(graphic.get(), "A_TAB");
		final ViewGroup speedLayout = (ViewGroup) speedChart.get().findViewById(R.id.test_speed_time_chart);
		// Waits for a single chart child that is laid out and shows more than 60 blue pixels.
		assertTrue(waitFor(() -> speedLayout.getChildCount() == 1 && speedLayout.getChildAt(0).getWidth() > 0
				&& pixelsOf(speedLayout.getChildAt(0), Color.BLUE) > 60));
		// Keeps the first chart running 1.5 s longer before switching tabs.
		Thread.sleep(1500);

		// torque (blue) and power (orange), in the second tab
		graphic.get().findViewById(R.id.radio_test_button3).performClick();
		speedChart.pause();
		ActivityController<Activity> nmKwChart = openTab(graphic.get(), "B_TAB");
		final ViewGroup nmKwLayout = (ViewGroup) nmKwChart.get().findViewById(R.id.ll_chart_nm_kw);
		final TextView rpm = (TextView) nmKwChart.get().findViewById(R.id.tv_kw);
		// tv_kw must start with digits followed by a space before the orange series is checked.
		assertTrue(waitFor(() -> rpm.getText().toString().matches("\\d+ .*")));
		assertTrue(waitFor(() -> nmKwLayout.getChildAt(0).getWidth() > 0
				&& pixelsOf(nmKwLayout.getChildAt(0), Color.parseColor("#FF7A04")) > 60));

		// The charts are saved during teardown, so the save counts are read only after every
		// activity is destroyed.
		nmKwChart.pause().stop().destroy();
		speedChart.stop().destroy();
		graphic.pause().stop().destroy();
		assertEquals(2, OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO.findCarPerformanceTestChartSaveTimeCount());
		CarPerformanceTestChart saved = new CarPerformanceTestChart();
		saved.setSaveTimeID("1");
		List<CarPerformanceTestChart> rows = OBDReadAllData.mCarPerformanceTestChartDAO.findCarPerformanceTestCharts(saved);
		boolean isSpeedChart = false;
		boolean isNmKwChart = false;
		for (CarPerformanceTestChart row : rows) {
			// The speed chart qualifies only if one of its rows has an rpm axis value above 0.5,
			// meaning real samples were stored.
			isSpeedChart |= row.getChartType() == 1 && Float.parseFloat(row.getVerticalAxisRmp()) > 0.5f;
			isNmKwChart |= row.getChartType() == 2;
		}
		assertTrue(isSpeedChart);
		assertTrue(isNmKwChart);
	}

	/** The chemi box's data stream: the given speeds one after the other, at 3000 rpm. */
	private static Function box(final int... speeds) {
		// Each readDataStream call takes the next speed at a fixed 3000 rpm. More calls than
		// speeds throw ArrayIndexOutOfBoundsException.
		return new Function() {
			private int mIndex;

			public DataStream readDataStream(byte[] pid) {
				DataStream stream = new DataStream();
				stream.setSpeed(speeds[mIndex++]);
				stream.setRpm(3000);
				return stream;
			}

			// Only readDataStream is used by the performance test. The other members return null
			// or false.
			public StatusAndProtocol readCurrentLinkStateProtocolMold() {
				return null;
			}

			public boolean enterDiaMode() {
				return false;
			}

			public boolean enterOBDMode() {
				return false;
			}

			public VIN readVIN() {
				return null;
			}

			public List<DTC> readDTC() {
				return null;
			}

			public String readSN() {
				return null;
			}

			public String readSN_Ext() {
				return null;
			}

			public boolean sendReceiveFrame(Frame sendFrame, Frame receiveFrame) {
				return false;
			}

			public boolean syncTime() {
				return false;
			}

			public List<FlashData> readFlashDataByID(long time, int location, int maf) {
				return null;
			}
		};
	}

	@Test
	public void powerAndTorqueComeFromTheSpeedGained() throws Exception {
		TestLink.startWithCar("2");
		// With IOBD2_MI and this Function installed, the performance test reads speed and rpm from
		// the box instead of the link.
		OBDConfig.hwType = OBDConfig.IOBD2_MI;
		OBDConfig.getInstance().setFunction(box(36, 54, 40));
		DataStream_STD.weight = 1000;
		DataStream_STD.speedUnit = 0;
		DataStream_STD.torqueUnit = 0;
		DataStream_STD.speedAdjustment = 1;
		PerformanceTest test = new PerformanceTest();
		// The first reading has no earlier speed to compare with, so no point is produced.
		assertNull(test.testChartNmKw());
		// 36 to 54 km/h within a second: 5 m/s2, so 1000 kg * 5 * 15 m/s = 75 kW; at 3000 rpm
		// that is 75 * 9549 / 3000 = 238.7 N.m
		OBDTestChartData up = test.testChartNmKw();
		// In this result getchartDataSpeed carries the power in kW and getchartDataRpm carries the
		// torque in N·m.
		assertEquals(75.0, up.getchartDataSpeed(), 0.01);
		assertEquals(238.72, up.getchartDataRpm(), 0.02);
		// slowing down gives neither
		OBDTestChartData down = test.testChartNmKw();
		// The step from 54 to 40 km/h is a loss of speed, so both values stay 0.
		assertEquals(0, down.getchartDataSpeed(), 0);
		assertEquals(0, down.getchartDataRpm(), 0);
		// The box's rpm is copied into the shared DataStream_STD.rpm on each reading.
		assertEquals(3000, DataStream_STD.rpm);
	}
}
