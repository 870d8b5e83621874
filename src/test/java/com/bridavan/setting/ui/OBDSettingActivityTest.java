/*
 * Walks the settings screens under Robolectric. openSettings saves three cars with flags 2, 3 and
 * 4 and starts settings from the second page of the main grid, and openRow clicks a row and builds
 * the screen it started. rowValue destroys that screen and then pauses and resumes settings, so
 * the row text that is checked is what settings reads back from the store. Screens that finish
 * from a worker thread are awaited with waitForFinish, and the static hardware type is reset after
 * each test.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSetting;
import com.bridavan.widget.OBDSettingItemView;
import com.bridavan.widget.ScrollLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the main screen: each row opens its screen, what that screen saves is stored and
 * shows on the row when settings come back.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDSettingActivityTest {

	/**
	 * This controller, built by openSettings, is what openRow and rowValue click and resume.
	 */
	private ActivityController<OBDSettingActivity> mSettings;

	@After
	public void resetHardware() {
		// OBDConfig.hwType is static, and one test sets it to 30, so 10 is restored after every
		// test.
		OBDConfig.hwType = 10;
	}

	/** Starts the program with three saved cars (flags 2 to 4) and opens settings from the main screen. */
	private OBDSettingActivity openSettings() {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // the car-info screen of the first run
		// The cars get creation days 02 to 04 from their flags, so the car with flag 4 is the
		// newest.
		for (int flag = 2; flag <= 4; flag++) {
			CarInfo car = new CarInfo();
			car.setCarNames("");
			car.setCarTypes("0x00,0x00,0x10,0x50,0x00,0x00");
			car.setCarYearMode("2015");
			car.setCarPaiLiang("1.6L");
			car.setTime("2026-01-0" + flag + " 08:00:00");
			car.setCarInfoFlag(String.valueOf(flag));
			OBDReadAllData.mCarInfoDAO.insertCarInfo(car);
		}
		GridView secondPage = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(1);
		// Item 0 of the second page is the settings item.
		secondPage.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OBDSettingActivity.class.getName(), intent.getComponent().getClassName());
		mSettings = Robolectric.buildActivity(OBDSettingActivity.class, intent).setup();
		return mSettings.get();
	}

	/**
	 * Reads the next intent the activity started, asserts that it names cls and returns the set-up
	 * controller, so that callers can later pause or destroy the screen.
	 */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private <T extends Activity> ActivityController<T> openRow(int rowId, Class<T> cls) {
		mSettings.get().findViewById(rowId).performClick();
		return open(mSettings.get(), cls);
	}

	/** Leaves a setting screen and shows settings again. */
	private String rowValue(ActivityController<?> screen, int rowId) {
		// The screen is destroyed first, and then resuming settings makes it refill its rows from
		// the store.
		screen.pause().stop().destroy();
		mSettings.pause().resume();
		return ((OBDSettingItemView) mSettings.get().findViewById(rowId)).getUnitText();
	}

	/** Runs the main looper until a screen's worker thread has made it finish. */
	private static void waitForFinish(Activity activity) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 s. Each round sleeps and then idles, so work the
		// thread posted to the main looper runs.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unitSystemAndHorsepowerUnitAreSavedAndShown() {
		openSettings();
		// A speed alarm of 100 is stored before the unit change, so the conversion can be checked.
		OBDSettingSpeedDriveAlarm.updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x08", 100);
		ActivityController<OBDSettingItemUnitActivity> units = openRow(R.id.v_settingUnitSystem,
				OBDSettingItemUnitActivity.class);
		// Metric is chosen and then US; the second click is the change away from metric.
		units.get().findViewById(R.id.rb_setting_item_unit_metric).performClick();
		units.get().findViewById(R.id.rb_setting_item_unit_us).performClick();
		// After US is chosen, the stored unit flag is 1.
		assertEquals(1, OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit().getUnitFlag());
		// leaving metric converts the speed alarm to mph: 100 / 1.6093
		assertEquals(62, OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit().getCarSpeedDriveAlarmParameter());
		assertEquals(TextString.usUnitSystem, rowValue(units, R.id.v_settingUnitSystem));

		ActivityController<OBDSettingHorsepowerUnit> horsepower = openRow(R.id.v_settingHorsepowerUnit,
				OBDSettingHorsepowerUnit.class);
		horsepower.get().findViewById(R.id.rb_settingHP).performClick();
		// The HP choice stores a horsepower parameter of 1.
		assertEquals(1, OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit().getCarHorsepowerParameter());
		assertEquals(TextString.hp, rowValue(horsepower, R.id.v_settingHorsepowerUnit));
	}

	@Test
	public void languageChangeRelabelsSettings() throws Exception {
		OBDSettingActivity settings = openSettings();
		// TextString fields are static and change with the language, so the old title is kept for
		// comparison.
		String before = TextString.setting;
		ActivityController<OBDSettingLanguageChangeActivity> language = openRow(R.id.v_settingLanguage,
				OBDSettingLanguageChangeActivity.class);
		((ListView) language.get().findViewById(R.id.setting_down_language_lv)).performItemClick(null, 1, 1);
		// Picking row 1 asks for confirmation, and OK starts the change, which finishes the screen
		// from a worker thread.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForFinish(language.get());
		// Language type 1 matches the row picked.
		assertEquals(1, OBDReadAllData.mCarUserDAO.findCarUser().getLanguageType());
		assertEquals(OBDUiActivity.mLanguageArray[1], rowValue(language, R.id.v_settingLanguage));
		assertNotEquals(before, TextString.setting);
		// The settings title shows the new text after settings is resumed.
		assertEquals(TextString.setting, ((TextView) settings.findViewById(R.id.tv_settingTitle)).getText().toString());
	}

	@Test
	public void hardwareTypeSetsTheTypeAndTheStoredLink() {
		openSettings();
		ActivityController<OBDSettingHwTypeActivity> hwType = openRow(R.id.v_settingHwType,
				OBDSettingHwTypeActivity.class);
		hwType.get().findViewById(R.id.rb_setting_iobd2_mini).performClick();
		assertEquals(30, OBDConfig.hwType);
		assertEquals(TextString.m1, rowValue(hwType, R.id.v_settingHwType));
		// iOBD2 mini talks over Bluetooth 4.0
		assertEquals("3", OBDReadAllData.mCarUserDAO.findCarUser().getConnectionType());
	}

	/** Turns an alarm on through its toggle, then types into the value dialog and presses OK. */
	private static void typeAlarm(Activity screen, int toggleId, String value) {
		View toggle = screen.findViewById(toggleId);
		// A click on a CompoundButton flips it, so the toggle is clicked only while it is off.
		if (!((android.widget.CompoundButton) toggle).isChecked()) {
			toggle.performClick();
		}
		// The value dialog is the latest dialog, and its views are searched from its window's
		// decor view.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, EditText.class).setText(value);
		find(dialog, Button.class).performClick(); // OK comes before Cancel
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V find(View view, Class<V> cls) {
		if (cls.isInstance(view)) {
			return (V) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void alarmsSaveNumbersAndRefuseOtherText() {
		openSettings();
		ActivityController<OBDSettingSpeedDriveAlarm> speed = openRow(R.id.v_settingSpeedDriveAlarm,
				OBDSettingSpeedDriveAlarm.class);
		// "12a" is not a number, so the screen stays open and the stored speed alarm is still 0.
		typeAlarm(speed.get(), R.id.tb_setting_speedDriveAlarm, "12a");
		assertFalse(speed.get().isFinishing());
		assertEquals(0, OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit().getCarSpeedDriveAlarmParameter());
		// A number is saved and closes the screen.
		typeAlarm(speed.get(), R.id.tb_setting_speedDriveAlarm, "120");
		assertTrue(speed.get().isFinishing());
		assertEquals("120", rowValue(speed, R.id.v_settingSpeedDriveAlarm));

		ActivityController<OBDSettingFatigueAlarm> fatigue = openRow(R.id.v_settingFatigueAlarm,
				OBDSettingFatigueAlarm.class);
		typeAlarm(fatigue.get(), R.id.tb_setting_fatigueAlarm, "90");
		// The fatigue alarm is stored as the integer 90.
		assertEquals(90, OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit().getCarFatigueAlarmParameter());

		ActivityController<OBDSettingWaterHighAlarm> water = openRow(R.id.v_settingWaterHighAlarm,
				OBDSettingWaterHighAlarm.class);
		typeAlarm(water.get(), R.id.tb_setting_waterHighAlarm, "105");
		assertEquals("105", rowValue(water, R.id.v_settingWaterHighAlarm));
		// The fatigue row still shows 90 after the water alarm is saved, so each row keeps its own
		// value.
		assertEquals("90", ((OBDSettingItemView) mSettings.get().findViewById(R.id.v_settingFatigueAlarm)).getUnitText());
	}

	@Test
	public void carFuelParameterAndWeightAreSavedToItsSetting() {
		OBDSettingActivity settings = openSettings();
		((ListView) settings.findViewById(R.id.lv_settingCar)).performItemClick(null, 0, 0);
		// Item 0 of the car list opens the car with flag "2", which the next line checks.
		OBDSettingCarManagActivity car = open(settings, OBDSettingCarManagActivity.class).get();
		assertEquals("2", car.getIntent().getStringExtra("carInfoFlag"));

		car.findViewById(R.id.v_settingCarManagFuelConsumptionParameter).performClick();
		edit(car, OBDSettingFuelConsumptionParameterActivity.class, R.id.et_setting_fuelConsumptionParameter, "1.3");
		car.findViewById(R.id.v_settingCarManagTotalWeightParameter).performClick();
		edit(car, OBDSettingTotalWeightParameterActivity.class, R.id.et_setting_totalWeightParameter, "1500");

		CarSetting query = new CarSetting();
		query.setCarInfoFlag("2");
		CarSetting saved = OBDReadAllData.mCarSettingDAO.findCarSetting(query);
		assertEquals("1.3", saved.getCarFuelConsumptionParameterValue());
		// The typed "1.3" is stored both as text and as the float 1.3, compared within 0.0001.
		assertEquals(1.3f, saved.getCarFuelConsumptionParameterParameter(), 0.0001f);
		assertEquals("1500", saved.getCarTotalWeightValue());
		assertEquals(1500, saved.getCarTotalWeightParameter());
	}

	@Test
	public void checkedCarBecomesTheDefaultAndStaysChecked() {
		OBDSettingActivity settings = openSettings();
		ListView cars = (ListView) settings.findViewById(R.id.lv_settingCar);
		// The row is built straight from the adapter to reach its checkbox.
		CarInfo car = (CarInfo) cars.getAdapter().getItem(1);
		CheckBox box = (CheckBox) cars.getAdapter().getView(1, null, cars).findViewById(R.id.cbSettingCar);
		box.performClick();
		// The user's default car type becomes that car's flag, parsed as an int.
		assertEquals(Integer.parseInt(car.getCarInfoFlag()), OBDReadAllData.mCarUserDAO.findCarUser().getDefaultCarType());
		// the default car's box tapped again
		box.performClick();
		// A second tap on the default car's box leaves it checked.
		assertTrue(box.isChecked());
	}

	/** Types into an editor the car screen started for a result, leaves it with Back and hands the result back. */
	private static void edit(Activity car, Class<? extends Activity> cls, int fieldId, String value) {
		Intent request = shadowOf(car).getNextStartedActivity();
		Activity editor = Robolectric.buildActivity(cls, request).setup().get();
		((EditText) editor.findViewById(fieldId)).setText(value);
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(car).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	@Test
	public void deletingACarRemovesItAndItsRecords() throws Exception {
		openSettings();
		List<CarCheckDataStream> rows = new ArrayList<CarCheckDataStream>();
		CarCheckDataStream row = new CarCheckDataStream();
		row.setCarCheckItemDataStreamName("Engine RPM");
		row.setCarCheckItemDataStreamValues("812");
		row.setCarCheckItemDataSteamUnit("rpm");
		row.setCarCheckTime("2026-01-03 09:10:00");
		// A data stream row for car 4, used to check that it is removed along with the car.
		row.setCarInfoFlag("4");
		rows.add(row);
		OBDReadAllData.mCarCheckItemDataStreamDAO.insertCarCheckItemDataStream(rows);

		mSettings.get().findViewById(R.id.btn_settingEdit).performClick();
		OBDSettingEditActivity edit = open(mSettings.get(), OBDSettingEditActivity.class).get();
		// the edit list shows the newest car first and never the template car
		ListView cars = edit.getListView();
		assertEquals(3, cars.getAdapter().getCount());
		// Row 0 is selected, which is the newest car, flag 4, since its creation day is the
		// latest.
		cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
		edit.findViewById(R.id.btn_settingEditDel).performClick();
		// Delete finishes the edit screen from a worker thread.
		waitForFinish(edit);

		CarInfo query = new CarInfo();
		query.setCarInfoFlag("4");
		assertNull(OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(query));
		CarCheckDataStream stream = new CarCheckDataStream();
		stream.setCarInfoFlag("4");
		// No data stream times remain for flag 4.
		assertEquals(0, OBDReadAllData.mCarCheckItemDataStreamDAO.findAllCarCheckDataStreamEntityTime(stream).size());
		mSettings.pause().resume();
		// After resuming, settings lists the two cars that remain.
		assertEquals(2, ((ListView) mSettings.get().findViewById(R.id.lv_settingCar)).getAdapter().getCount());
	}
}
