/*
 * Drives the history screens end to end under Robolectric. Each test starts the main activity and
 * stores one car under flag "2" through the DAOs held by OBDReadAllData, and may also store one
 * record of each kind for that car. It then follows the intents started from the main grid,
 * through the car list, to the car's child screen. Records belong to the car through the shared
 * carInfoFlag "2", and each section of the child screen lists their times.
 */
package com.bridavan.history.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.carpath.baidu.OBDHistoryCarPathActivity;
import com.bridavan.entity.CarAllDTC;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.entity.CarCheckFreezeFrameData;
import com.bridavan.entity.CarDTC;
import com.bridavan.entity.CarDTCTitle;
import com.bridavan.entity.CarGeoPoint;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarPath;
import com.bridavan.widget.ScrollLayout;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * History from the main screen: the saved car, its records by time, each record's values, delete
 * by long press and a trip's figures and points.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDHistoryActivityTest {

	private static final String CAR_TYPES = "0x00,0x00,0x10,0x50,0x00,0x00";
	private static final String CAR_TIME = "2026-01-02 08:00:00";

	/** Starts the program, saves one car and opens history from the main screen's history item. */
	private OBDHistoryChildActivity openCarHistory(boolean withRecords) {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		// Reading this intent here means the next started intent is the one the history item
		// sends.
		shadowOf(main).getNextStartedActivity(); // the car-info screen of the first run
		CarInfo car = new CarInfo();
		car.setCarNames("");
		car.setCarTypes(CAR_TYPES);
		car.setCarYearMode("2015");
		car.setCarPaiLiang("1.6L");
		car.setTime(CAR_TIME);
		// This flag is repeated on every record in saveRecords, which ties those records to this
		// car.
		car.setCarInfoFlag("2");
		// Saved straight through the DAO, so the screens built below find the car without any
		// check having been run.
		OBDReadAllData.mCarInfoDAO.insertCarInfo(car);
		if (withRecords) {
			saveRecords();
		}

		// Item 5 of the first ScrollLayout page is the history item; its position and id are
		// passed as the same index.
		GridView firstPage = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(0);
		firstPage.performItemClick(null, 5, 5);
		// open() fails unless the started intent names the history list, and it builds that screen
		// from the intent.
		OBDHistoryActivity history = open(main, OBDHistoryActivity.class);
		ListView cars = (ListView) history.findViewById(R.id.lv_history);
		// Only the car inserted above is listed.
		assertEquals(1, cars.getAdapter().getCount());
		cars.performItemClick(null, 0, 0);
		return open(history, OBDHistoryChildActivity.class);
	}

	/**
	 * Takes the next intent that the given activity started and asserts that it names cls. It then
	 * builds cls through setup() from that same intent, so the new screen gets its extras. Each
	 * call reads the next started intent, so calls must follow the order in which screens were
	 * started.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Every section container holds a list with the same id, lv_history_child_item, so the search
	 * starts from the container to get that section's own list.
	 */
	private static ListView section(Activity child, int sectionId) {
		return (ListView) child.findViewById(sectionId).findViewById(R.id.lv_history_child_item);
	}

	/** Saves records the way the check screens do: one check time per saved batch. */
	private static void saveRecords() {
		// The title row and its code row share type "0", check time 09:00:00 and flag "2". The
		// fault-code record screen reads them back as one CarAllDTC group.
		ArrayList<CarDTCTitle> titles = new ArrayList<CarDTCTitle>();
		CarDTCTitle title = new CarDTCTitle();
		title.setCarDTCTitle("Current");
		title.setCarDTCEexplain("1 code");
		title.setCarDTCType("0");
		title.setCarCheckTime("2026-01-02 09:00:00");
		title.setCarInfoFlag("2");
		titles.add(title);
		OBDReadAllData.mCarCheckReadFaultDTCDAO.insertCarDTCTitle(titles);
		ArrayList<CarDTC> dtcs = new ArrayList<CarDTC>();
		CarDTC dtc = new CarDTC();
		dtc.setCarDTCName("P0301");
		dtc.setCarDTCExplain("Cylinder 1 misfire");
		dtc.setCarDTCHelp("help");
		dtc.setCarDTCType("0");
		dtc.setCarCheckTime("2026-01-02 09:00:00");
		dtc.setCarInfoFlag("2");
		dtcs.add(dtc);
		OBDReadAllData.mCarCheckReadFaultDTCDAO.insertCarDTC(dtcs);

		// Each kind of record gets its own time: 09:10 for the stream, 09:20 for the freeze frame
		// and 10:00 for the trip. Each section therefore lists one time.
		List<CarCheckDataStream> rows = new ArrayList<CarCheckDataStream>();
		CarCheckDataStream row = new CarCheckDataStream();
		row.setCarCheckItemDataStreamName("Engine RPM");
		row.setCarCheckItemDataStreamValues("812");
		row.setCarCheckItemDataSteamUnit("rpm");
		row.setCarCheckTime("2026-01-02 09:10:00");
		row.setCarInfoFlag("2");
		rows.add(row);
		OBDReadAllData.mCarCheckItemDataStreamDAO.insertCarCheckItemDataStream(rows);

		List<CarCheckFreezeFrameData> frame = new ArrayList<CarCheckFreezeFrameData>();
		CarCheckFreezeFrameData item = new CarCheckFreezeFrameData();
		item.setCheckUiItemFreezeFrameDataID("Coolant temperature");
		item.setCheckUiItemFreezeFrameDataValues("92");
		item.setCheckUiItemFreezeFrameDataUnit("°C");
		item.setCarCheckTime("2026-01-02 09:20:00");
		item.setCarInfoFlag("2");
		frame.add(item);
		OBDReadAllData.mCarCheckFreezeFrameDataDao.insertCarCheckFreezeFrameData(frame);

		// A trip as the dashboard saves it: the points (Google store outside zh) and its figures.
		ArrayList<CarGeoPoint> points = new ArrayList<CarGeoPoint>();
		// There are two points, in order, and the trip screen's last row shows the second one as
		// "22.55, 114.06".
		for (String[] p : new String[][] { { "22.54", "114.05" }, { "22.55", "114.06" } }) {
			CarGeoPoint point = new CarGeoPoint();
			point.setLatitude(p[0]);
			point.setLongitude(p[1]);
			point.setCarInfoFlag("2");
			point.setCarSaveTime("2026-01-02 10:00:00");
			points.add(point);
		}
		OBDReadAllData.mGoogleGeoPointDAO.insertCarGeoPoints(points);
		// The trip's save time equals the points' save time of 10:00:00, and the trip screen shows
		// these figures together with those points.
		CarPath path = new CarPath();
		path.setCarStartTime("2026-01-02 09:30:00");
		path.setCarEndTime("2026-01-02 10:00:00");
		path.setCarDirveTime("00:30:00");
		path.setCarDirveDistance("12.5km");
		path.setCarAverageFuelConsumption("7.1L/100km");
		path.setCarAverageSpeed("25km/h");
		path.setCarSaveTime("2026-01-02 10:00:00");
		path.setCarInfoFlag("2");
		OBDReadAllData.mCarPathDAO.insertCarPath(path);
	}

	@Test
	public void eachSavedRecordOpensWithItsValues() {
		// Clicking the first time in a section opens that kind's record screen, built from the
		// intent the child screen started.
		OBDHistoryChildActivity child = openCarHistory(true);
		ListView dtcTimes = section(child, R.id.history_child1);
		assertEquals("2026-01-02 09:00:00", dtcTimes.getAdapter().getItem(0));
		dtcTimes.performItemClick(null, 0, 0);
		OBDHistoryCheckUiReadFaultCodeActivity dtcRecord = open(child, OBDHistoryCheckUiReadFaultCodeActivity.class);
		CarAllDTC group = (CarAllDTC) ((ListView) dtcRecord.findViewById(R.id.lv_historyReadFaultCode))
				.getAdapter().getItem(0);
		assertEquals("Current", group.getmCarDTCTitle().getCarDTCTitle());
		assertEquals("P0301", group.getmCarDTCs().get(0).getCarDTCName());

		// The first data stream time opens the stream screen, whose first row is the 812 rpm row
		// saved above.
		section(child, R.id.history_child2).performItemClick(null, 0, 0);
		CarCheckDataStream stream = (CarCheckDataStream) ((ListView) open(child, OBDHistoryCheckUiDataStreamActivity.class)
				.findViewById(R.id.lv_historyDataStream)).getAdapter().getItem(0);
		assertEquals("812", stream.getCarCheckItemDataStreamValues());

		section(child, R.id.history_child3).performItemClick(null, 0, 0);
		CarCheckFreezeFrameData frame = (CarCheckFreezeFrameData) ((ListView) open(child,
				OBDHistoryCheckUiFreezeFrameDataActivity.class).findViewById(R.id.lv_historyFreezeFrame))
				.getAdapter().getItem(0);
		assertEquals("92", frame.getCheckUiItemFreezeFrameDataValues());
	}

	@Test
	public void tripShowsItsFiguresThenItsPoints() {
		OBDHistoryChildActivity child = openCarHistory(true);
		section(child, R.id.history_child8).performItemClick(null, 0, 0);
		OBDHistoryCarPathActivity trip = open(child, OBDHistoryCarPathActivity.class);
		ListView rows = (ListView) trip.findViewById(R.id.lv_historyCarPath);
		// There are eight rows: six saved figures, then two points. The asserts below read the
		// distance at index 3 and the second point at index 7.
		assertEquals(8, rows.getAdapter().getCount());
		// Rows are HashMaps keyed "Name" and "Value".
		HashMap<?, ?> distance = (HashMap<?, ?>) rows.getAdapter().getItem(3);
		assertEquals(TextString.continuousRunningMileage, distance.get("Name"));
		assertEquals("12.5km", distance.get("Value"));
		assertEquals("22.55, 114.06", ((HashMap<?, ?>) rows.getAdapter().getItem(7)).get("Value"));
	}

	@Test
	public void carWithoutRecordsShowsThePlaceholder() {
		// With no records, each section's adapter holds TextString.noHistory as its first item in
		// place of a time.
		OBDHistoryChildActivity child = openCarHistory(false);
		// history_child8 is the trip section, checked alongside the three check-record sections.
		for (int section : new int[] { R.id.history_child1, R.id.history_child2, R.id.history_child3,
				R.id.history_child8 }) {
			assertEquals(TextString.noHistory, section(child, section).getAdapter().getItem(0));
		}
	}

	@Test
	public void longPressDeletesARecordForGood() {
		OBDHistoryChildActivity child = openCarHistory(true);
		ListView streams = section(child, R.id.history_child2);
		// The long-click listener is called directly. It opens an AlertDialog, and the positive
		// button confirms the delete.
		streams.getOnItemLongClickListener().onItemLongClick(streams, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the click run before the list is read
		// again.
		ShadowLooper.idleMainLooper();
		assertEquals(TextString.noHistory, streams.getAdapter().getItem(0));

		// A new child screen built from the same intent reads the store again. It shows that the
		// stream record is gone for good while the fault-code record is untouched.
		child = Robolectric.buildActivity(OBDHistoryChildActivity.class, child.getIntent()).setup().get();
		assertEquals(TextString.noHistory, section(child, R.id.history_child2).getAdapter().getItem(0));
		assertEquals("2026-01-02 09:00:00", section(child, R.id.history_child1).getAdapter().getItem(0));
	}
}
