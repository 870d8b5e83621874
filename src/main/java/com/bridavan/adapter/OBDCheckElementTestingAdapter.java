package com.bridavan.adapter;

import android.content.Context;

import com.bridavan.diagnostic.std.datatype.ComponetTestSysID_DataType_STD;

import java.util.ArrayList;

/**
 * Shows the name of each component test, one per row in the order of the list.
 */
public class OBDCheckElementTestingAdapter extends OBDCheckNameAdapter<ComponetTestSysID_DataType_STD> {

	public OBDCheckElementTestingAdapter(Context context, ArrayList<ComponetTestSysID_DataType_STD> data) {
		super(context, data);
	}

	@Override
	protected String getName(ComponetTestSysID_DataType_STD item) {
		// Row i shows the test name of item i. The list is kept as passed, not copied.
		return item.getTestName();
	}
}
