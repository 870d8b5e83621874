package com.bridavan.comm.socket;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bridavan.comm.Commbox;
import com.bridavan.demo.Demo;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSetting;
import com.bridavan.entity.CarUser;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the link tests: the program started with one generic OBD-II car saved as the default car,
 * and the phone on the box's Wi-Fi network with the car info's IP and port set.
 */
public class TestLink {
	public static final String CAR_TYPES = "0x00,0x00,0x10,0x10,0x00,0x00";
	public static final String CAR_TIME = "2026-01-02 08:00:00";
	/** The first run's template car has flag "1"; the user's first car gets "2". */
	public static final String CAR_FLAG = "2";

	/** Starts the main screen and saves the car with the link type ("1" Wi-Fi, "2" demo). */
	public static OBDUiActivity startWithCar(String connectionType) {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		// This consumes the start of the car-info screen, so later checks see only starts made
		// after this one.
		shadowOf(main).getNextStartedActivity(); // the car-info screen of the first run
		CarInfo car = new CarInfo();
		car.setCarNames("");
		car.setCarTypes(CAR_TYPES);
		car.setCarYearMode("2015");
		car.setCarPaiLiang("2.0L");
		car.setTime(CAR_TIME);
		car.setCarInfoFlag(CAR_FLAG);
		OBDReadAllData.mCarInfoDAO.insertCarInfo(car);
		// the car-info screen copies the template's setting to the new car
		CarSetting setting = new CarSetting();
		setting.setCarInfoFlag("1");
		// The setting is looked up by flag "1", the template's flag, and stored again under
		// CAR_FLAG.
		setting = OBDReadAllData.mCarSettingDAO.findCarSetting(setting);
		setting.setCarInfoFlag(CAR_FLAG);
		OBDReadAllData.mCarSettingDAO.insertCarSetting(setting);
		CarUser user = OBDReadAllData.mCarUserDAO.findCarUser();
		// Default car type 2 is the number in CAR_FLAG, so the saved car becomes the default.
		user.setDefaultCarType(2);
		user.setConnectionType(connectionType);
		OBDReadAllData.mCarUserDAO.updateDefaultCarType(user);
		OBDReadAllData.mCarUserDAO.updateCarUserConnectionType(user);
		// what the main screen reads back from the car-info screen's result
		OBDUiActivity.carTypes = CAR_TYPES;
		OBDUiActivity.time = CAR_TIME;
		OBDUiActivity.connectionFlag = connectionType;
		// Connection type "2" is the demo link.
		OBDUiActivity.isDemo = "2".equals(connectionType);
		OBDUiActivity.defaultCarType1 = 2;
		// a fresh process has no link state yet
		CurrentData.isEnterSucc = false;
		CurrentData.isConnectDevice = false;
		Commbox.initCurrentProtocol(null);
		return main;
	}

	/** Stores 127.0.0.1:port as the box address and opens the link as the main screen does. */
	public static boolean openWifi(OBDUiActivity main, int port) throws Exception {
		CarUser user = OBDReadAllData.mCarUserDAO.findCarUser();
		user.setWifiConnectionIp("127.0.0.1");
		user.setWifiConnectionPort(String.valueOf(port));
		OBDReadAllData.mCarUserDAO.updateCarUserWifiConnectionIPAndPort(user);
		WifiManager wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiConfiguration box = new WifiConfiguration();
		box.SSID = "\"iOBD2\"";
		wifi.addNetwork(box);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("iOBD2");
		shadowOf(wifi).setConnectionInfo(info);
		// Only the constructor's side effects are wanted, and connectToDevice is static. It must
		// run after the network and the IP and port are stored.
		new ManagerWifi(main);
		return ManagerWifi.connectToDevice();
	}

	/** Puts the demo car's drive at the given second: it idles 15 s, then speeds up 5 km/h a second. */
	public static void driveAt(double seconds) throws Exception {
		// mStartTime is private and static, hence reflection with a null target.
		Field start = Demo.class.getDeclaredField("mStartTime");
		start.setAccessible(true);
		// driveAt(20) moves the start 20 s back: 15 s of idling, then 5 s at 5 km/h a second, so
		// 25 km/h.
		start.set(null, System.currentTimeMillis() - (long) (seconds * 1000));
	}
}
