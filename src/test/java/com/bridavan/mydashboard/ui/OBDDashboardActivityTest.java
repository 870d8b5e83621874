/*
 * Exercises the dashboard against the demo car. connect() starts the program through TestLink,
 * picks the first connection choice and waits until CurrentData reports a link. open() then
 * registers created OBDDashBoardService and OBDAlarmService instances for their bind intents and
 * starts the dashboard from the main grid. Live values arrive from other threads, so assertions
 * poll with waitFor, which idles the main looper between checks. The services are kept in fields
 * so that the @After method can unbind them and clear the static water-alarm flag.
 */
package com.bridavan.mydashboard.ui;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.alarm.OBDAlarmService;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.entity.CarCustomItem;
import com.bridavan.entity.CarGeoPoint;
import com.bridavan.entity.CarPath;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDTitleBarView;
import com.bridavan.widget.ScrollLayout;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My dashboard from the main screen with the demo car connected: its four pages with live
 * values, the HUD, the custom page, the alarm and the trip saved on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDDashboardActivityTest {

	private OBDDashBoardService mBoardService;
	private OBDAlarmService mAlarmService;
	private ActivityController<OBDDashboardActivity> mController;

	@After
	public void stopServices() {
		// what unbinding does on a device; Robolectric's unbindService does not reach the service
		if (mBoardService != null) {
			mBoardService.onUnbind(null);
		}
		if (mAlarmService != null) {
			mAlarmService.onUnbind(null);
		}
		// CurrentData.isWaterAlarm is static, so it is cleared to keep an alarm raised in one test
		// out of the next.
		CurrentData.isWaterAlarm = false;
	}

	/** Runs the main looper while the dashboard's threads work, until done holds or 10 s pass. */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms sleep give the 10 s bound. The condition is checked right after each
		// idle, so work that was just posted to the main looper is seen at once.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		// Callers assert on this result, so a timeout fails the test instead of hanging it.
		return false;
	}

	/** The program started with the demo car connected. */
	private static OBDUiActivity connect() throws Exception {
		OBDUiActivity main = TestLink.startWithCar("2");
		GridView firstPage = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(0);
		// Item 0 of the first page asks how to connect, and the dialog's first choice is clicked.
		firstPage.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The link comes up asynchronously, so the test polls until CurrentData.isConnectDevice is
		// true.
		assertTrue(waitFor(() -> CurrentData.isConnectDevice));
		return main;
	}

	private OBDDashboardActivity open() throws Exception {
		return open(connect());
	}

	/** Opens my dashboard from the main screen's item. */
	private OBDDashboardActivity open(OBDUiActivity main) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each service is created, then registered so that binding to its intent hands back this
		// instance's binder from onBind. The dashboard therefore talks to the same objects that
		// the @After method unbinds.
		mBoardService = Robolectric.buildService(OBDDashBoardService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OBDDashBoardService.class),
				new ComponentName(app, OBDDashBoardService.class), mBoardService.onBind(null));
		mAlarmService = Robolectric.buildService(OBDAlarmService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OBDAlarmService.class),
				new ComponentName(app, OBDAlarmService.class), mAlarmService.onBind(null));
		GridView firstPage = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(0);
		// Item 2 of the first page starts the dashboard, carrying the car's flag as the
		// carInfoFlag extra.
		firstPage.performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TestLink.CAR_FLAG, intent.getStringExtra("carInfoFlag"));
		mController = Robolectric.buildActivity(OBDDashboardActivity.class, intent).setup();
		final ViewPager pager = (ViewPager) mController.get().findViewById(R.id.vp_dashboard_classics);
		// The pager's adapter is set after setup() returns, so the test waits for it before
		// reading any page.
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		return mController.get();
	}

	/**
	 * Throws if the id is not found under the view or is not a TextView.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnItsFourPagesWithLiveValues() throws Exception {
		OBDDashboardActivity dashboard = open();
		ViewPager pager = (ViewPager) dashboard.findViewById(R.id.vp_dashboard_classics);
		// There are four pages, indexed by these tests as 0 idle, 1 cruise, 2 sports and 3 custom.
		assertEquals(4, pager.getAdapter().getCount());
		// The pager itself is searched for the idle page's text view.
		final View idle = pager;
		assertTrue(waitFor(() -> text(idle, R.id.tv_idlingRpmData).matches("\\d+/ \\d+.*")));
		final String rpm = text(idle, R.id.tv_idlingRpmData);
		// A second, different reading shows that values keep arriving, not that a single value was
		// filled in once.
		assertTrue(waitFor(() -> !text(idle, R.id.tv_idlingRpmData).equals(rpm)));

		// the cruise page asks the service for its own items: the drive time shows
		pager.setCurrentItem(1);
		final View cruise = pager.findViewById(R.id.cruise1);
		// The drive time reads as hours, then minutes and seconds of two digits each, for example
		// 0:00:05.
		assertTrue(waitFor(() -> text(cruise, R.id.tv_data).matches("\\d+:\\d\\d:\\d\\d")));
	}

	@Test
	public void dialsComeBackToRestAtLowRpmAndAtStandstill() throws Exception {
		OBDDashboardActivity dashboard = open();
		ViewPager pager = (ViewPager) dashboard.findViewById(R.id.vp_dashboard_classics);
		// the idle page below 71 rpm shows its first dial image
		OBDIdlingModeManager idle = (OBDIdlingModeManager) field(dashboard, "mIdlingModeManager");
		// Reflection reads the manager's private commandIDs. refreshUI with the first id fills the
		// part before the slash and the second id the part after it, so "50" and "0" show as "50/
		// 0".
		String[] ids = (String[]) field(idle, "commandIDs");
		idle.refreshUI(ids[0], "50");
		idle.refreshUI(ids[1], "0");
		assertEquals("50/ 0", text(pager, R.id.tv_idlingRpmData));
		// the cruise pointer turns for 100 km/h and turns back for 0
		pager.setCurrentItem(1);
		// Idling lets the cruise page attach before its pointer view is looked up.
		ShadowLooper.idleMainLooper();
		OBDCruiseModeManager cruise = (OBDCruiseModeManager) field(dashboard, "mCruiseModeManager");
		android.widget.ImageView pointer = (android.widget.ImageView) pager.findViewById(R.id.ivCruisePointer);
		cruise.setIconRotate("100");
		// The rotated drawable is kept to compare by identity; a different object for 0 shows that
		// the pointer was drawn again.
		Object turned = pointer.getDrawable();
		cruise.setIconRotate("0");
		assertNotSame(turned, pointer.getDrawable());
	}

	/**
	 * getDeclaredField looks only at the owner's own class, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void pointersKeepTurningAfterTheirDrawingCacheIsGone() throws Exception {
		ViewPager pager = (ViewPager) open().findViewById(R.id.vp_dashboard_classics);
		// the demo car pulling away: speed and rpm rise with every reading
		TestLink.driveAt(16);
		// Each pair is a page index and its pointer view id: page 1 is cruise and page 2 is
		// sports.
		int[][] pages = { { 1, R.id.ivCruisePointer }, { 2, R.id.ivSportsPointer } };
		for (int[] page : pages) {
			pager.setCurrentItem(page[0]);
			final android.widget.ImageView pointer = (android.widget.ImageView) pager.findViewById(page[1]);
			// The cache is cleared on each pointer's own page, so both pages' pointers are
			// covered.
			pointer.destroyDrawingCache();
			// the next two values are drawn from the pointer image decoded again
			for (int i = 0; i < 2; i++) {
				// Each reading must replace the drawable object, and two rounds show that the
				// updates continue past the first redraw.
				final Object shown = pointer.getDrawable();
				assertTrue(waitFor(() -> pointer.getDrawable() != shown));
			}
		}
	}

	@Test
	public void hudShowsThePageMirrored() throws Exception {
		OBDDashboardActivity dashboard = open();
		OBDTitleBarView title = (OBDTitleBarView) dashboard.findViewById(R.id.title_dashboard);
		final View hud = dashboard.findViewById(R.id.image_hud);
		final View pager = dashboard.findViewById(R.id.vp_dashboard_classics);
		// The HUD button swaps the pager for the image view; the test waits because the swap is
		// not yet done when the click returns.
		title.getmIsHudBtn().performClick();
		assertTrue(waitFor(() -> hud.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, pager.getVisibility());
		assertTrue(((android.widget.ImageView) hud).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pickedCustomItemIsSaved() throws Exception {
		OBDDashboardActivity dashboard = open();
		ViewPager pager = (ViewPager) dashboard.findViewById(R.id.vp_dashboard_classics);
		// Page 3 is the custom page, and idling lets its layout attach.
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		ScrollLayout custom = (ScrollLayout) pager.findViewById(R.id.mydashboard_edite_content);
		GridView grid = (GridView) custom.getChildAt(0);
		// The first cell is built straight from the grid's adapter to reach its add button.
		View add = grid.getAdapter().getView(0, null, grid).findViewById(R.id.dashboard_add);
		add.performClick();
		// the list of data streams, shown from the adapter's own looper thread
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		// Item 0 is chosen and then compared with the first entry of OBDReadAllData.mCommandSets.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// OBDUtil.isSettingDash turns false once the choice is handled, so waiting on it lets the
		// save finish before the store is read.
		assertTrue(waitFor(() -> !OBDUtil.isSettingDash));
		CarCustomItem car = new CarCustomItem();
		car.setCarInfoFlag(TestLink.CAR_FLAG);
		ArrayList<CarCustomItem> items = OBDReadAllData.mCarCustomItemDAO.findCarCustomItem(car);
		// Exactly one custom row is stored for this car's flag.
		assertEquals(1, items.size());
		assertEquals(OBDReadAllData.mCommandSets.get(0).get("id"), items.get(0).getCarCustomSettingID());
		// the values go on once the list has closed
		pager.setCurrentItem(0);
		final View idle = pager;
		// After the list has closed, the idle rpm must change again, which shows that reading went
		// on.
		final String rpm = text(idle, R.id.tv_idlingRpmData);
		assertTrue(waitFor(() -> !text(idle, R.id.tv_idlingRpmData).equals(rpm)));
	}

	@Test
	public void leavingSavesTheTrip() throws Exception {
		OBDDashboardActivity dashboard = open();
		final View idle = dashboard.findViewById(R.id.vp_dashboard_classics);
		// Waiting for a first rpm value means the dashboard is running before it is left.
		assertTrue(waitFor(() -> text(idle, R.id.tv_idlingRpmData).matches("\\d+/ \\d+.*")));
		// two fixes from the location manager
		for (int i = 0; i < 2; i++) {
			CarGeoPoint point = new CarGeoPoint();
			point.setLatitude("48.1" + i);
			point.setLongitude("11.5" + i);
			point.setCarInfoFlag(TestLink.CAR_FLAG);
			// The points go into the static list of the main activity, and this test expects them
			// to be saved once the dashboard is left.
			OBDUiActivity.mCarGeoPoints.add(point);
		}
		// Back is sent through onKeyDown as a key press, and the activity must then be finishing.
		dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dashboard.isFinishing());
		final CarGeoPoint car = new CarGeoPoint();
		car.setCarInfoFlag(TestLink.CAR_FLAG);
		// Saving completes after finish() has been called, so the test polls until this car has
		// one save time.
		assertTrue(waitFor(() -> OBDReadAllData.mGoogleGeoPointDAO.findAllCarSaveTime(car).size() == 1));
		String saveTime = OBDReadAllData.mGoogleGeoPointDAO.findAllCarSaveTime(car).get(0).getCarSaveTime();
		final CarPath saved = new CarPath();
		saved.setCarSaveTime(saveTime);
		// the trip row follows its points
		assertTrue(waitFor(() -> {
			try {
				return OBDReadAllData.mCarPathDAO.findCarPath(saved) != null;
			} catch (RuntimeException e) {
				return false;
			}
		}));
		CarPath trip = OBDReadAllData.mCarPathDAO.findCarPath(saved);
		assertEquals(TestLink.CAR_FLAG, trip.getCarInfoFlag());
		// The average speed text must not start with "null", which shows that the figure had a
		// value when it was stored.
		assertFalse(trip.getCarAverageSpeed().startsWith("null"));
	}
}
