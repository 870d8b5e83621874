package com.bridavan.adapter;

import android.content.Context;

import com.bridavan.diagnostic.std.datatype.OxygenTID_DataType_STD;

import java.util.ArrayList;

/**
 * Shows the name of each oxygen sensor test, one per row in the order of the list.
 */
public class OBDCheckOxygenSensorSecondAdapter extends OBDCheckNameAdapter<OxygenTID_DataType_STD> {

	public OBDCheckOxygenSensorSecondAdapter(Context context, ArrayList<OxygenTID_DataType_STD> data) {
		super(context, data);
	}

	@Override
	protected String getName(OxygenTID_DataType_STD item) {
		// Row i shows the test name of item i. The list is kept as passed, not copied.
		return item.getTidName();
	}
}
