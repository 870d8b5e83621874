package com.bridavan.adapter;

import android.content.Context;

/**
 * The choices of the car-info popup (year, displacement, fuel, hardware, link), one text a row;
 * getItem gives the chosen text.
 */
public class OBDConnectionCarInfoItemAdapter extends OBDNothingAdapter {

	/**
	 * The texts go to OBDNothingAdapter in the given order, one a row.
	 */
	public OBDConnectionCarInfoItemAdapter(Context context, String[] data) {
		super(context, data);
	}
}
