package com.bridavan.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The message row of a fault-code group that has no codes.
 */
public class OBDCheckReadFaultCodeItemEmptyAdapter extends OBDNothingAdapter {

	public OBDCheckReadFaultCodeItemEmptyAdapter(Context context, ArrayList<String> data) {
		// The list is copied into an array, so later changes to it do not show.
		super(context, data.toArray(new String[data.size()]));
	}
}
