/*
 * Checks three OBDUtil helpers under Robolectric: number checks by type, unit substitution driven
 * by the static DataStream_STD.speedUnit, and deleting one car's stored data. The delete test
 * first runs OBDReadAllData.readAllData, then goes through that class's static DAO fields to seed
 * two cars, each with one data-stream row keyed by its check time, so it can show that the other
 * car's data survives.
 */
package com.bridavan.util;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.entity.CarInfo;
import com.ralmezo.ui.OBDReadAllData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OBDUtilTest {

	@Test
	public void isNumberTellsWholeFromDecimal() {
		// "Int" accepts a leading minus sign but rejects a decimal point; "Float" and the
		// one-argument form accept the point, and a comma separator, the empty string and text are
		// all rejected.
		assertTrue(OBDUtil.isNumber("-40", "Int"));
		assertFalse(OBDUtil.isNumber("12.5", "Int"));
		assertTrue(OBDUtil.isNumber("12.5", "Float"));
		assertTrue(OBDUtil.isNumber("12.5"));
		assertFalse(OBDUtil.isNumber("12,5"));
		assertFalse(OBDUtil.isNumber(""));
		assertFalse(OBDUtil.isNumber("N/A", "Int"));
	}

	@Test
	public void getUnitsFollowsTheUnitSystem() {
		// The unit labels are static TextString fields; setting them fixes the text getUnits can
		// put in, so the expected array is known whatever language was loaded.
		TextString.Km_h = "km/h";
		TextString.Mile_h = "mph";
		String[] units = { "rpm", "km/h" };
		DataStream_STD.speedUnit = 0;
		// Under unit 0 the result is null, not an unchanged copy of the input.
		assertNull(OBDUtil.getUnits(units));
		DataStream_STD.speedUnit = 1;
		// Under unit 1 only the "km/h" entry becomes "mph"; "rpm" passes through as it was.
		assertArrayEquals(new String[] { "rpm", "mph" }, OBDUtil.getUnits(units));
		// speedUnit is shared static state, so it is put back to 0 for whatever runs later.
		DataStream_STD.speedUnit = 0;
	}

	@Test
	public void delAllCarDataRemovesOnlyThatCar() {
		// Runs before any of the DAO calls below, which all go through OBDReadAllData's static DAO
		// fields.
		OBDReadAllData.readAllData(RuntimeEnvironment.getApplication());
		addCar("5", "2024-01-01 10:00:00");
		addCar("6", "2024-01-02 10:00:00");

		// car() builds a CarInfo holding nothing but the flag.
		assertTrue(OBDUtil.delAllCarData(car("5")));

		assertNull(OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(car("5")));
		// Rows are found by check time, so an empty list for the first car's time shows its row
		// went with it, while the second car keeps its single row.
		assertEquals(0, streams("2024-01-01 10:00:00").size());
		assertEquals("6", OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(car("6")).getCarInfoFlag());
		assertEquals(1, streams("2024-01-02 10:00:00").size());
	}

	private static CarInfo car(String flag) {
		CarInfo info = new CarInfo();
		info.setCarInfoFlag(flag);
		return info;
	}

	/**
	 * Inserts one car and one data-stream row sharing the flag and time; that time is also the key
	 * streams() searches by.
	 */
	private static void addCar(String flag, String time) {
		CarInfo info = car(flag);
		info.setCarTypes("0x00,0x00,0x10,0x10,0x00,0x00");
		info.setTime(time);
		OBDReadAllData.mCarInfoDAO.insertCarInfo(info);
		CarCheckDataStream stream = new CarCheckDataStream();
		stream.setCarCheckItemDataStreamName("0x00,0x00,0x00,0x00,0x00,0x0C");
		stream.setCarCheckItemDataStreamValues("800");
		stream.setCarCheckTime(time);
		stream.setCarInfoFlag(flag);
		List<CarCheckDataStream> list = new ArrayList<CarCheckDataStream>();
		list.add(stream);
		OBDReadAllData.mCarCheckItemDataStreamDAO.insertCarCheckItemDataStream(list);
	}

	/**
	 * Searches by an example entity with only the check time set.
	 */
	private static List<CarCheckDataStream> streams(String time) {
		CarCheckDataStream stream = new CarCheckDataStream();
		stream.setCarCheckTime(time);
		return OBDReadAllData.mCarCheckItemDataStreamDAO.findAllCarCheckDataStreamEntity(stream);
	}
}
