/*
 * Static helpers that check whether a string is an int and turn a protocol code into its name.
 */
package com.bridavan.chemi.utils;

public class Utils {
	public static boolean isNumber(String str) {

		try {
			// Values out of int range, or a null string, throw here and return false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return false;
	}

	// 获取当前协议名称
	public static String getProcotolName(int protocolType) {
		String carType = "";
		switch (protocolType) {
		case 1:
			carType = "KWP_ADDR";
			break;
		case 2:
			carType = "ISO";
			break;
		case 3:
			carType = "VPW";
			break;
		case 4:
			carType = "PWM";
			break;
		case 7:
			carType = "CAN";
			break;
		case 25:
			carType = "KWP_QUICK";
			break;
		}
		// Codes not listed give an empty string.
		return carType;
	}
}
