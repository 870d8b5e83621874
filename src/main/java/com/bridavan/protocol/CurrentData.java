package com.bridavan.protocol;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.DataStream_STD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The state shared by the link, the protocols and the screens: link flags, the entered mode and
 * its ECUs, the brand protocols' values, the box and user identity sent to the cloud, and the
 * alarm flags.
 */
public class CurrentData {

	/** Set by the user's stop; the exchange loops and scans end when they see it. */
	public static volatile boolean isStopSendReceive = false;
	/** True while an exchange with the box is in progress (the floating window animates). */
	public static volatile boolean isSendReceive = false;
	/**
	 * volatile because the link threads and the screens both read and write these flags.
	 */
	public static volatile boolean isEnterSucc = false;
	public static volatile boolean isConnectDevice = false;
	public static boolean isTimeoutException = false;

	/** The EnterSystem mode number entered (1..24), 0 before any. */
	public static int enterMode = 0;
	/** The framing of the brand protocol entered; brand code switches on it. */
	public static int packType = 0;
	/** Addresses (Short) of the ECUs that answered. */
	@SuppressWarnings("rawtypes")
	public static List ECUlist = new ArrayList<Short>();
	public static int opelEcuId = 0;
	public static String vwEngine = "";
	public static DataArray hondaMask = new DataArray();
	public static List<Frame> hondaDsId = new ArrayList<Frame>();
	public static String hondaActiveCommand = "";
	public static int hondaSysBps = 9600;

	public static String SN = null;
	public static String appCode = "";
	public static String appFrom = "";
	public static String appVersion = "";
	public static String osType = "";
	public static String country = "";
	public static String state = "";
	public static String city = "";
	public static String address = "";
	public static String localTime = "";
	public static double lat = 0;
	public static double lon = 0;
	public static boolean isCarInfoUpdateSuccess = false;
	public static boolean isLocationSend = false;

	public static boolean isWaterAlarm = false;
	public static boolean isSpeedAlarm = false;
	public static boolean isFatgureAlarm = false;
	public static boolean isStopAlarm = false;

	public static boolean isEnd = false;
	public static boolean isExsit = false;
	public static boolean isNewCar = false;
	public static int vehicleType = 0;

	/**
	 * Adds an ECU address once; a protocol that hears the same ECU twice keeps one entry.
	 */
	@SuppressWarnings("unchecked")
	public static void addECUlist(short ecu) {
		// contains compares by equals, so two Shorts with the same value count as one ECU.
		if (!ECUlist.contains(Short.valueOf(ecu))) {
			ECUlist.add(Short.valueOf(ecu));
		}
	}

	public static int getECUcount() {
		return ECUlist.size();
	}

	@SuppressWarnings("rawtypes")
	public static List getECUlist() {
		// Returns the shared list itself; a change made through it changes the state every caller
		// sees.
		return ECUlist;
	}

	public static void initECUlist() {
		// The same list object is emptied, so references taken from getECUlist see the empty list.
		ECUlist.clear();
	}

	/**
	 * The unit text in the user's unit system for a metric unit text of the database (km/h, km,
	 * degrees C, kPa, L/100km, L, N.m, kg); any other unit comes back as it is.
	 */
	public static String unitChoose(String unit) throws UnsupportedEncodingException {
		// null comes back as null.
		if (unit == null) {
			return unit;
		}
		// Unit settings are 0 for metric; e.g. "km/h" with speedUnit 1 gives Mile_h.
		if (unit.equals(TextString.Km_h) && DataStream_STD.speedUnit != 0) {
			return TextString.Mile_h;
		}
		if (unit.equals(TextString.Km) && DataStream_STD.distanceUnit != 0) {
			return TextString.Mile;
		}
		if (unit.equals(TextString.celsius) && DataStream_STD.temperatureUnit != 0) {
			return TextString.fahrenheit;
		}
		// Pressure and torque have two choices each: pressure 1 gives PSI and 2 gives inHg, torque
		// 1 gives kg·m and 2 gives lb·ft. Any other non-zero value leaves the text metric.
		if (unit.equals(TextString.kpa) && DataStream_STD.presseureUnit == 1) {
			return TextString.PSI;
		}
		if (unit.equals(TextString.kpa) && DataStream_STD.presseureUnit == 2) {
			// This label is a literal rather than a TextString value, so it does not change with
			// the language.
			return "inHg";
		}
		if (unit.equals(TextString.L_100Km) && DataStream_STD.fuelOilUnit != 0) {
			return TextString.mile_gal_US;
		}
		// One fuel setting switches both consumption and volume, so L/100km and L always change
		// together.
		if (unit.equals(TextString.Litre) && DataStream_STD.fuelOilUnit != 0) {
			return TextString.Gallon_US;
		}
		if (unit.equals(TextString.Nm) && DataStream_STD.torqueUnit == 1) {
			return TextString.kg_m;
		}
		if (unit.equals(TextString.Nm) && DataStream_STD.torqueUnit == 2) {
			return TextString.lb_ft;
		}
		if (unit.equals(TextString.Kg) && DataStream_STD.weightUnit != 0) {
			return TextString.pound;
		}
		return unit;
	}
}
