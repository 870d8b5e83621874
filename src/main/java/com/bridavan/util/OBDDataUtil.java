package com.bridavan.util;

import com.ralmezo.ui.R;

/**
 * Fixed tables of the screens: the rpm gauge frames, the check action icons, the data streams
 * that have no chart, the unit labels of the three unit systems and the English car names.
 */
public class OBDDataUtil {

	/**
	 * Rpm gauge frames: frame n shows about n * 140 rpm (n = 1..56, 8000 rpm full); 0 is the empty
	 * dial.
	 */
	public static int[] imgs = {
			R.drawable.dashboard_0, R.drawable.dashboard_1, R.drawable.dashboard_2, R.drawable.dashboard_3,
			R.drawable.dashboard_4, R.drawable.dashboard_5, R.drawable.dashboard_6, R.drawable.dashboard_7,
			R.drawable.dashboard_8, R.drawable.dashboard_9, R.drawable.dashboard_10, R.drawable.dashboard_11,
			R.drawable.dashboard_12, R.drawable.dashboard_13, R.drawable.dashboard_14, R.drawable.dashboard_15,
			R.drawable.dashboard_16, R.drawable.dashboard_17, R.drawable.dashboard_18, R.drawable.dashboard_19,
			R.drawable.dashboard_20, R.drawable.dashboard_21, R.drawable.dashboard_22, R.drawable.dashboard_23,
			R.drawable.dashboard_24, R.drawable.dashboard_25, R.drawable.dashboard_26, R.drawable.dashboard_27,
			R.drawable.dashboard_28, R.drawable.dashboard_29, R.drawable.dashboard_30, R.drawable.dashboard_31,
			R.drawable.dashboard_32, R.drawable.dashboard_33, R.drawable.dashboard_34, R.drawable.dashboard_35,
			R.drawable.dashboard_36, R.drawable.dashboard_37, R.drawable.dashboard_38, R.drawable.dashboard_39,
			R.drawable.dashboard_40, R.drawable.dashboard_41, R.drawable.dashboard_42, R.drawable.dashboard_43,
			R.drawable.dashboard_44, R.drawable.dashboard_45, R.drawable.dashboard_46, R.drawable.dashboard_47,
			R.drawable.dashboard_48, R.drawable.dashboard_49, R.drawable.dashboard_50, R.drawable.dashboard_51,
			R.drawable.dashboard_52, R.drawable.dashboard_53, R.drawable.dashboard_54, R.drawable.dashboard_55,
			R.drawable.dashboard_56 };

	/**
	 * Icons of the check actions by position: read fault codes, data stream, freeze frame,
	 * readiness, vehicle information, oxygen sensors, on-board monitoring, component test.
	 */
	public static int[] carCheckItemIcon = { R.drawable.check_item_dtc, R.drawable.check_item_datastream,
			R.drawable.check_item_freeze, R.drawable.check_item_prepare, R.drawable.check_item_carinfo,
			R.drawable.check_item_oxygen, R.drawable.check_item_monitor, R.drawable.check_item_element };

	/**
	 * Data streams whose value is a state or a text, not a number to chart: monitor status, fuel
	 * system status, secondary air, oxygen sensors present (two layouts), OBD standard, auxiliary
	 * input, monitor status this cycle, fuel type, and the drive time.
	 */
	public static String[] commandIDs = { "0x00,0x00,0x00,0x00,0x00,0x01", "0x00,0x00,0x00,0x00,0x00,0x03",
			"0x00,0x00,0x00,0x00,0x00,0x12", "0x00,0x00,0x00,0x00,0x00,0x13", "0x00,0x00,0x00,0x00,0x00,0x1C",
			"0x00,0x00,0x00,0x00,0x00,0x1D", "0x00,0x00,0x00,0x00,0x00,0x1E", "0x00,0x00,0x00,0x00,0x00,0x41",
			"0x00,0x00,0x00,0x00,0x00,0x51", "0x00,0x00,0x00,0x02,0x00,0x02" };

	/** Unit labels in the order distance, speed, fuel, fuel consumption, weight. */
	public static String[] units = { "km", "km/h", "L", "L/100km", "kg" };
	/**
	 * Same order as units. Index i in every unit array is the same quantity, so a unit system maps
	 * by position.
	 */
	public static String[] unitUSAs = { "mile", "mph", "gal(US)", "mpg(US)", "lb" };
	/**
	 * Differs from unitUSAs only in the two gallon-based labels.
	 */
	public static String[] unitUKs = { "mile", "mph", "gal(UK)", "mpg(UK)", "lb" };

	/**
	 * Paired by position with carNamesEn, so both arrays must keep the same length and order.
	 */
	private static String[] carTypeIds = { "0x00,0x00,0x10,0x10,0x00,0x00", "0x00,0x00,0x10,0x40,0x00,0x00",
			"0x00,0x00,0x10,0x41,0x00,0x00", "0x00,0x00,0x10,0x50,0x00,0x00", "0x00,0x00,0x10,0x51,0x00,0x00",
			"0x00,0x00,0x10,0x60,0x00,0x00", "0x00,0x00,0x10,0x61,0x00,0x00", "0x00,0x00,0x10,0x70,0x00,0x00",
			"0x00,0x00,0x10,0x71,0x00,0x00", "0x00,0x00,0x10,0x72,0x00,0x00", "0x00,0x00,0x10,0x73,0x00,0x00",
			"0x00,0x00,0x10,0x90,0x00,0x00", "0x00,0x00,0x10,0x91,0x00,0x00", "0x00,0x00,0x11,0x10,0x00,0x00",
			"0x00,0x00,0x11,0x70,0x00,0x00", "0x00,0x00,0x12,0xE0,0x00,0x00" };
	/**
	 * Index 0 is the generic OBDII entry.
	 */
	private static String[] carNamesEn = { "OBDII", "Honda", "Acura", "Toyota", "Lexus", "Nissan", "Infiniti",
			"Volkswagen", "Audi", "Skoda", "Seat", "BMW", "Mini", "Suzuki", "Opel", "Daihatsu" };

	/**
	 * The English name of a car type id (for the statistics upload); an unknown id is returned as
	 * it is.
	 */
	public static String getCarNameEn(String carTypeId) {
		for (int i = 0; i < carTypeIds.length; i++) {
			// Case is ignored, so lower-case hex digits match the same id. A null id matches
			// nothing and is returned as null.
			if (carTypeIds[i].equalsIgnoreCase(carTypeId)) {
				return carNamesEn[i];
			}
		}
		// An unknown id is returned unchanged, so the caller always gets some text.
		return carTypeId;
	}
}
