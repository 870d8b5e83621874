/*
 * Starts the main activity with car "2" through TestLink, which also binds the floating service
 * kept in TestApplication.floatService. Each test drives the service through
 * OBDUIManager.setCarpath strings. "floatingUpdate" redraws the window from the CurrentData link
 * flags. "SCREENSHOT" writes a PNG under obd2ShotFile. The carpath start and close strings fill or
 * reset OBDUiActivity.mCarGeoPoints. Updates are posted to the main looper, so each step is
 * followed by idling it before the views are checked.
 */
package com.bridavan.floating;

import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.TestApplication;
import com.ralmezo.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating window the start binds: it follows the link state, takes the screenshot asked for,
 * and keeps the trip's positions when a car path is started.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDFloatServiceTest {
	private OBDUiActivity mMain;
	private OBDFloatService mService;

	@Before
	public void startWithFloatingWindow() {
		mMain = TestLink.startWithCar("2");
		mService = TestApplication.floatService;
		// Runs the posted bind and window work, so the floating view exists before a test looks
		// for it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Finds the floating window among the views the window manager's shadow holds, by the one
	 * containing iv_connectionTag2. It returns null when the window is not attached.
	 */
	private View floating() {
		ShadowWindowManagerImpl wm = Shadow.extract(mService.getSystemService(Context.WINDOW_SERVICE));
		for (View view : wm.getViews()) {
			if (view.findViewById(R.id.iv_connectionTag2) != null) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Drawables are compared by the resource ID they were created from, so the check names a
	 * drawable rather than comparing bitmaps.
	 */
	private int image(int id) {
		return shadowOf(((ImageView) floating().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void floatingWindowShowsTheLinkMadeAndLost() throws Exception {
		OBDUIManager.setCarpath("floatingUpdate");
		ShadowLooper.idleMainLooper();
		// Before any link, tag 2 shows the closed-connection image.
		assertEquals(R.drawable.close_connection, image(R.id.iv_connectionTag2));
		assertEquals(View.VISIBLE, floating().findViewById(R.id.iv_connectionTag1).getVisibility());

		mMain.findViewById(R.id.sl_ui);
		((android.widget.GridView) ((android.view.ViewGroup) mMain.findViewById(R.id.sl_ui)).getChildAt(0))
				.performItemClick(null, 0, 0);
		// Picks the first item of the dialog opened by the grid's first item. The loop then waits
		// up to 300 × 50 ms = 15 s for CurrentData.isConnectDevice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		for (int i = 0; i < 300 && !CurrentData.isConnectDevice; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// A further 100 ms and an idle let the window update that follows the link run before the
		// images are read.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.open_connection, image(R.id.iv_connectionTag2));
		assertEquals(R.drawable.car_connection, image(R.id.iv_connectionTag3));
		assertEquals(TextString.connectionSuccessful,
				((android.widget.TextView) mMain.findViewById(R.id.tv_ui_state)).getText().toString());

		// Clearing both flags stands for a lost link. The next floatingUpdate must switch tag 2
		// back to closed and tag 3 to car_not_connection.
		CurrentData.isEnterSucc = false;
		CurrentData.isConnectDevice = false;
		OBDUIManager.setCarpath("floatingUpdate");
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.close_connection, image(R.id.iv_connectionTag2));
		assertEquals(R.drawable.car_not_connection, image(R.id.iv_connectionTag3));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotRequestWritesAnImage() {
		OBDUIManager.setCarpath("floatingUpdate");
		ShadowLooper.idleMainLooper();
		// The screenshot is taken only after floatingUpdate has shown the window. Native graphics
		// mode makes the drawing produce real pixels, hence a non-empty file.
		OBDUIManager.setCarpath("SCREENSHOT");
		ShadowLooper.idleMainLooper();
		File[] shots = new File(Environment.getExternalStorageDirectory(), "obd2ShotFile").listFiles();
		// Exactly one file is expected, so the shot folder must start the test empty.
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
	}

	/** The car four seconds on, at lat/lon: one fix per scan span of the car path. */
	private void driveTo(double lat, double lon) {
		// Advances the looper clock 4 s before each fix, so consecutive fixes in a test are that
		// far apart.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// Both the wall-clock time and the elapsed-realtime time are set, so the fix carries
		// current timestamps.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation hands the fix to the listeners registered with this LocationManager.
		shadowOf((LocationManager) mMain.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void positionsOfTheTripAreKept() {
		OBDUIManager.setCarpath("startBaiduCarpath");
		driveTo(31.23, 121.47);
		driveTo(31.24, 121.48);
		assertEquals(2, OBDUiActivity.mCarGeoPoints.size());
		// Points store latitude and longitude as strings, hence "31.24".
		assertEquals("31.24", OBDUiActivity.mCarGeoPoints.get(1).getLatitude());

		// Closing one path and starting the other clears the kept points, and the count then
		// restarts at zero.
		OBDUIManager.setCarpath("closeCarpath");
		OBDUIManager.setCarpath("startGoogleCarpath");
		ShadowLooper.idleMainLooper();
		assertEquals(0, OBDUiActivity.mCarGeoPoints.size());
		driveTo(48.85, 2.35);
		driveTo(48.86, 2.36);
		driveTo(48.87, 2.37);
		assertEquals(3, OBDUiActivity.mCarGeoPoints.size());
		assertEquals("2.37", OBDUiActivity.mCarGeoPoints.get(2).getLongitude());
		// Each kept point is tagged with the carInfoFlag current when it was recorded.
		assertEquals(OBDUIManager.carInfoFlag, OBDUiActivity.mCarGeoPoints.get(2).getCarInfoFlag());
	}
}
