package com.bridavan.adapter;

import android.content.Context;

import com.bridavan.diagnostic.std.datatype.OxygenCID_DataType_STD;

import java.util.ArrayList;

/**
 * Shows the name of each oxygen sensor, one per row in the order of the list.
 */
public class OBDCheckOxygenSensorFirstAdapter extends OBDCheckNameAdapter<OxygenCID_DataType_STD> {

	public OBDCheckOxygenSensorFirstAdapter(Context context, ArrayList<OxygenCID_DataType_STD> data) {
		super(context, data);
	}

	@Override
	protected String getName(OxygenCID_DataType_STD item) {
		// Row i shows the sensor name of item i. The list is kept as passed, not copied.
		return item.getSensorName();
	}
}
