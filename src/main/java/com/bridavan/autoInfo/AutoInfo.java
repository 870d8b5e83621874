package com.bridavan.autoInfo;

import com.bridavan.comm.DataArray;
import com.ralmezo.ui.OBDUiActivity;

/**
 * The make of the car in use, taken from its car type key ("0x00,0x00,0x10,0x90,0x00,0x00" is
 * make 0x1090); manufacturer fault codes are looked up under it.
 */
public class AutoInfo {

	/**
	 * Bytes 2 and 3 of the car type key, or 0 (generic OBD) when no car is chosen.
	 */
	public int getAutoBrand() {
		String carTypes = OBDUiActivity.carTypes;
		if (carTypes == null || carTypes.length() == 0) {
			return 0;
		}
		DataArray key = new DataArray(carTypes);
		// A key with fewer than four bytes has no make bytes and counts as generic OBD.
		if (key.length() < 4) {
			return 0;
		}
		// Two bytes make one number: 0x10 and 0x90 give 0x1090 (4240).
		return (key.get(2) << 8) | key.get(3);
	}
}
