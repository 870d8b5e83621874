/*
 * Exercises the main screen OBDUiActivity: its two pages of items and their labels, the exit item,
 * exit on a second back press, where the state line leads, and what it picks up on resume after
 * other screens changed the stored car, fuel parameter, connection type and language. Several
 * tests set static fields that other code reads, such as connectionFlag and
 * CurrentData.isEnterSucc, and the state-line test puts isEnterSucc back when done.
 */
package com.ralmezo.ui;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.OBDAboutIOBD2Info;
import com.bridavan.about.OBDAboutSettingConnection;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSetting;
import com.bridavan.entity.CarUser;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OBDUiActivityTest {

	@Test
	public void startShowsTheLabelledItemsAndExitFinishes() {
		OBDUiActivity activity = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		ScrollLayout pages = (ScrollLayout) activity.findViewById(R.id.sl_ui);
		// Two pages: six items on the first, three on the second.
		assertEquals(2, pages.getChildCount());
		GridView first = (GridView) pages.getChildAt(0);
		GridView second = (GridView) pages.getChildAt(1);
		assertEquals(6, first.getAdapter().getCount());
		assertEquals(3, second.getAdapter().getCount());
		// Listed in first-page order, positions 0 to 5.
		String[] labels = { TextString.connect, TextString.diagnostics, TextString.myDashBoard, TextString.test, TextString.performanceMode,
				TextString.history };
		for (int i = 0; i < labels.length; i++) {
			// Guards against an empty TextString value, which would match an empty label without
			// proving anything.
			assertFalse(labels[i].isEmpty());
			TextView label = (TextView) first.getAdapter().getView(i, null, first).findViewById(R.id.tv_ui);
			assertEquals(labels[i], label.getText().toString());
		}
		// Position 2 on the second page is the exit item.
		second.performItemClick(null, 2, 2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backExitsOnlyWhenPressedTwice() {
		OBDUiActivity activity = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		// Runs work the first press posted before the second press, which then finishes the
		// activity.
		ShadowLooper.idleMainLooper();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theStateLineLeadsToTheWifiGuideOrTheBoxInfo() {
		OBDUiActivity activity = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		// Drains the intent started during setup, so the next read gets the one the click starts.
		shadowOf(activity).getNextStartedActivity();
		// With flag "1" and entry not yet successful, the state line opens
		// OBDAboutSettingConnection; once isEnterSucc is true it opens OBDAboutIOBD2Info instead.
		OBDUiActivity.connectionFlag = "1";
		activity.findViewById(R.id.tv_ui_state).performClick();
		assertEquals(OBDAboutSettingConnection.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		CurrentData.isEnterSucc = true;
		activity.findViewById(R.id.tv_ui_state).performClick();
		assertEquals(OBDAboutIOBD2Info.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Static, so reset for the tests after this one.
		CurrentData.isEnterSucc = false;
	}

	@Test
	public void returningToMainTakesTheCarLinkFuelParameterAndLanguageChangedElsewhere() {
		ActivityController<OBDUiActivity> controller = Robolectric.buildActivity(OBDUiActivity.class).setup();
		OBDUiActivity main = controller.get();
		shadowOf(main).getNextStartedActivity(); // the car-info screen of the first run
		// Kept to show below that the language changed the label.
		String english = TextString.connect;
		// what the car, setting and language screens store meanwhile
		CarInfo car = new CarInfo();
		car.setCarTypes("0x00,0x00,0x10,0x50,0x00,0x00");
		car.setCarPaiLiang("1.6L");
		car.setCarInfoFlag("2");
		OBDReadAllData.mCarInfoDAO.insertCarInfo(car);
		CarSetting setting = new CarSetting();
		setting.setCarFuelConsumptionParameterValue("0.92");
		setting.setCarInfoFlag("2");
		OBDReadAllData.mCarSettingDAO.insertCarSetting(setting);
		CarUser user = OBDReadAllData.mCarUserDAO.findCarUser();
		user.setDefaultCarType(2);
		user.setConnectionType("1");
		// Both updates go through the same user object: default car 2 and connection type "1".
		OBDReadAllData.mCarUserDAO.updateDefaultCarType(user);
		OBDReadAllData.mCarUserDAO.updateCarUserConnectionType(user);
		OBDUtil.readDataToMemory(main, 1);

		// Pausing and resuming makes the screen read back the new default car, its types, the
		// non-demo mode and the fuel parameter 0.92.
		controller.pause().resume();
		assertEquals(2, OBDUiActivity.defaultCarType1);
		assertEquals(car.getCarTypes(), OBDUiActivity.carTypes);
		assertFalse(OBDUiActivity.isDemo);
		assertEquals(0.92f, DataStream_STD.fuelAdjustment, 0.0001f);
		GridView first = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(0);
		TextView label = (TextView) first.getAdapter().getView(0, null, first).findViewById(R.id.tv_ui);
		// TextString.connect now differs from the text captured before, and the first item's label
		// shows the new value.
		assertFalse(english.equals(TextString.connect));
		assertEquals(TextString.connect, label.getText().toString());
	}
}
