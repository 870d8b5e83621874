package com.bridavan.adapter;

import android.content.Context;

import com.bridavan.diagnostic.std.datatype.VehicleInfoSysID_DataType_STD;

import java.util.ArrayList;

/**
 * Shows the name of each vehicle information item, one per row in the order of the list.
 */
public class OBDCheckCarInfoAdapter extends OBDCheckNameAdapter<VehicleInfoSysID_DataType_STD> {

	public OBDCheckCarInfoAdapter(Context context, ArrayList<VehicleInfoSysID_DataType_STD> data) {
		super(context, data);
	}

	@Override
	protected String getName(VehicleInfoSysID_DataType_STD item) {
		// Row i shows the info name of item i. The list is kept as passed, not copied.
		return item.getInfoName();
	}
}
