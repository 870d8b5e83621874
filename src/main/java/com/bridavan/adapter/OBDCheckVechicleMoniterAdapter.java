package com.bridavan.adapter;

import android.content.Context;

import com.bridavan.diagnostic.std.datatype.Mode6Sys_DataType_STD;

import java.util.ArrayList;

/**
 * Shows the name of each on-board monitor, one per row in the order of the list.
 */
public class OBDCheckVechicleMoniterAdapter extends OBDCheckNameAdapter<Mode6Sys_DataType_STD> {

	public OBDCheckVechicleMoniterAdapter(Context context, ArrayList<Mode6Sys_DataType_STD> data) {
		super(context, data);
	}

	@Override
	protected String getName(Mode6Sys_DataType_STD item) {
		// Row i shows the monitor name of item i. The list is kept as passed, not copied.
		return item.getMode6Name();
	}
}
