package com.bridavan.comm;

/**
 * Hex text of raw buffers for the debug output of the links.
 */
public class Short2HexUtil {

	public static String short2Hex(short[] data) {
		return short2Hex(data, data.length);
	}

	/**
	 * length must not exceed data.length; 0 gives an empty string.
	 */
	public static String short2Hex(short[] data, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Only the low byte of each short is printed, with a trailing space after every value:
			// 0x0141 gives "41 ".
			sb.append(String.format("%02X ", data[i] & 0xff));
		}
		return sb.toString();
	}

	public static String byte2Hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X ", b & 0xff));
		}
		return sb.toString();
	}
}
