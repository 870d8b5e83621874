/*
 * Checks the uploads to the statistics service against a SOAP server started in each test, whose
 * received() list gives each request as a map with its operation under "op". The first test makes
 * car flag 7 the default and sets CurrentData's serial and app code before
 * Obd2UpdateUtil.updateAllData runs. The second test puts a kept install record into preferences
 * and has WifiIOBD2UpdateUtil send it, with a geocoding server filling in the place. Both servers
 * are stopped in finally blocks, so a failed assert does not leave them running.
 */
package com.bridavan.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarUser;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDDataUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.GeocodingServer;
import standin.StatisticsSoapServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Obd2UpdateUtilTest {
	private static final String HONDA = "0x00,0x00,0x10,0x40,0x00,0x00";

	@Test
	public void connectionSessionUploadsItsCarToTheStatisticsServer() throws Exception {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		CarInfo car = new CarInfo();
		car.setCarTypes(HONDA);
		car.setCarYearMode("2012");
		car.setCarPaiLiang("1.8");
		car.setTime("2024-05-02 10:00:00");
		car.setCarInfoFlag("7");
		OBDReadAllData.mCarInfoDAO.insertCarInfo(car);
		CarUser user = OBDReadAllData.mCarUserDAO.findCarUser();
		// Default car type 7 matches the flag of the car just inserted, so the upload describes
		// that car.
		user.setDefaultCarType(7);
		OBDReadAllData.mCarUserDAO.updateDefaultCarType(user);
		CurrentData.SN = "IOBD2-0001";
		CurrentData.appCode = "APP-0001";
		OBDUiActivity.connectionFlag = "0";
		StatisticsSoapServer soap = StatisticsSoapServer.start();
		try {
			// what EnterSystem runs once the car's system is entered
			new Obd2UpdateUtil(main).updateAllData(main);
			List<String> ops = new ArrayList<String>();
			for (Map<String, String> request : soap.received()) {
				ops.add(request.get("op"));
			}
			assertEquals("[AddCar, AppMappingDev, LaunchApp]", ops.toString());
			Map<String, String> addCar = soap.received().get(0);
			assertEquals(OBDDataUtil.getCarNameEn(HONDA), addCar.get("carName"));
			assertEquals("petrol", addCar.get("oils"));
			assertEquals("IOBD2-0001", soap.received().get(1).get("serialNo"));
			// A successful run stores isUpdateCarInfoSucc as true in the iobd2SN preferences.
			assertTrue(main.getSharedPreferences("iobd2SN", Context.MODE_PRIVATE).getBoolean("isUpdateCarInfoSucc", false));
		} finally {
			soap.stop();
		}
	}

	@Test
	public void installKeptForLaterIsSentWithTheAddressOfItsPosition() throws Exception {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		// what savaInstallApp kept while the phone was on the adapter's Wi-Fi
		SharedPreferences.Editor kept = main.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE).edit();
		// lat and lon are stored as floats, while city and address start empty, so the city and
		// address asserted below come from the geocoding server.
		kept.putBoolean("isMapGet", true).putFloat("lat", 39.9042f).putFloat("lon", 116.4074f)
				.putString("country", "CN").putString("city", "").putString("address", "").commit();
		StatisticsSoapServer soap = StatisticsSoapServer.start();
		GeocodingServer geocoding = GeocodingServer.start();
		try {
			// updateInstallApp returns true once the kept install has been sent.
			assertTrue(new WifiIOBD2UpdateUtil().updateInstallApp(main));
			Map<String, String> install = soap.received().get(0);
			assertEquals("InstallApp", install.get("op"));
			assertEquals("Beijing", install.get("city"));
			assertEquals("Beijing Beijing Chang'an Avenue 1, Dongcheng", install.get("address"));
		} finally {
			geocoding.stop();
			soap.stop();
		}
	}
}
