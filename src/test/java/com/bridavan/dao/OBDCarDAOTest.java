/*
 * Runs the DAOs held in OBDReadAllData against the app database, which the @Before method opens
 * before each test. Each test writes rows with one DAO and reads them back with a key object whose
 * set fields select the rows. The keys are a car's flag, the single user row, trip points by flag
 * and save time, and a property snapshot by save time.
 */
package com.bridavan.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bridavan.entity.CarGeoPoint;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarMyHDashBoardPropertyData;
import com.bridavan.entity.CarUser;
import com.ralmezo.ui.OBDReadAllData;

/** Stores and reads back rows through the DAOs on the real obdcar.db schema. */
@RunWith(RobolectricTestRunner.class)
public class OBDCarDAOTest {

	@Before
	public void openDatabase() {
		// readAllData fills the static DAO fields used below; no main screen runs here, so the
		// tables start without a template car or a user row.
		OBDReadAllData.readAllData(RuntimeEnvironment.getApplication());
	}

	@Test
	public void savedCarIsFoundByItsFlag() {
		CarInfo car = new CarInfo();
		car.setCarNames("Honda");
		car.setCarTypes("0x00,0x00,0x10,0x40,0x00,0x00");
		car.setCarYearMode("2005");
		car.setCarPaiLiang("1.6L");
		car.setCarOil(1);
		car.setTime("2024-05-01 10:00:00");
		car.setCarInfoFlag("7");
		OBDReadAllData.mCarInfoDAO.insertCarInfo(car);

		// The key holds only a flag, and the lookup matches on it.
		CarInfo key = new CarInfo();
		key.setCarInfoFlag("7");
		CarInfo found = OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(key);
		assertEquals("Honda", found.getCarNames());
		assertEquals("2005", found.getCarYearMode());
		assertEquals(1, found.getCarOil());
		// The only car is the one just inserted, so the count is 1.
		assertEquals(1, OBDReadAllData.mCarInfoDAO.findCarInfoCount());
		key.setCarInfoFlag("8");
		// An unknown flag gives null rather than throwing.
		assertNull(OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(key));
	}

	@Test
	public void userRowIsEmptyUntilTheDefaultIsWritten() {
		// With no user row yet, findCarUser returns null.
		assertNull(OBDReadAllData.mCarUserDAO.findCarUser());
		CarUser user = new CarUser();
		user.setConnectionType("1");
		user.setWifiConnectionIp("127.0.0.1");
		user.setWifiConnectionPort("35000");
		// A default car type of -1 is stored and read back unchanged.
		user.setDefaultCarType(-1);
		OBDReadAllData.mCarUserDAO.insertCarUser(user);
		CarUser found = OBDReadAllData.mCarUserDAO.findCarUser();
		assertEquals("127.0.0.1", found.getWifiConnectionIp());
		assertEquals("35000", found.getWifiConnectionPort());
		assertEquals(-1, found.getDefaultCarType());
	}

	@Test
	public void tripPointsAreGroupedBySaveTime() {
		ArrayList<CarGeoPoint> points = new ArrayList<CarGeoPoint>();
		// Two points share save time t1 and one has t2, all under flag 7.
		for (String time : new String[] { "t1", "t1", "t2" }) {
			CarGeoPoint p = new CarGeoPoint();
			p.setLatitude("22.5");
			p.setLongitude("114.0");
			p.setCarSaveTime(time);
			p.setCarInfoFlag("7");
			points.add(p);
		}
		OBDReadAllData.mGoogleGeoPointDAO.insertCarGeoPoints(points);
		CarGeoPoint key = new CarGeoPoint();
		key.setCarInfoFlag("7");
		// findAllCarSaveTime returns each save time for flag 7 once, so t1 and t2 give 2.
		assertEquals(2, OBDReadAllData.mGoogleGeoPointDAO.findAllCarSaveTime(key).size());
		key.setCarSaveTime("t1");
		// With t1 also set on the key, only the two t1 points match.
		assertEquals(2, OBDReadAllData.mGoogleGeoPointDAO.findCarGeoPoints(key).size());
		// mGeoPointDAO is a separate DAO from mGoogleGeoPointDAO, and it finds none of the points
		// stored through the other.
		assertEquals(0, OBDReadAllData.mGeoPointDAO.findAllCarSaveTime(key).size());
	}

	@Test
	public void propertySnapshotKeepsValuesAndNamesApart() {
		CarMyHDashBoardPropertyData data = new CarMyHDashBoardPropertyData();
		data.setPropertyValue1("850");
		data.setPropertyName1("RPM");
		data.setPropertyUnit1("r/min");
		data.setCarSaveTime("2024-05-01 10:00:00");
		data.setCarInfoFlag("7");
		OBDReadAllData.mCarPropertyDataDAO.insertCarPropertyData(data);
		// The key holds only the save time.
		CarMyHDashBoardPropertyData key = new CarMyHDashBoardPropertyData();
		key.setCarSaveTime("2024-05-01 10:00:00");
		CarMyHDashBoardPropertyData found = OBDReadAllData.mCarPropertyDataDAO.findCarPropertyData(key);
		// The value, name and unit of slot 1 each come back from their own field.
		assertEquals("850", found.getPropertyValue1());
		assertEquals("RPM", found.getPropertyName1());
		assertEquals("r/min", found.getPropertyUnit1());
	}
}
