/*
 * Shows a list of vehicle info items as rows of name, value and unit. getView inflates
 * check_ui_carinfo_child_item once per new row and caches its three text views in a holder on the
 * tag. Recycled rows reuse that holder, and each bind copies getInfoName, getInfoValue and
 * getInfoUnit from the item at the given position.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.diagnostic.std.datatype.VehicleInfoPID_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

public class OBDCheckCarInfoChildAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<VehicleInfoPID_DataType_STD> mData;
	/**
	 * Holds only the item most recently bound in getView. It is overwritten on every call and
	 * carries no state between rows.
	 */
	private VehicleInfoPID_DataType_STD mItem;
	private LayoutInflater mLayoutInflater;

	public OBDCheckCarInfoChildAdapter(Context context,
			ArrayList<VehicleInfoPID_DataType_STD> data) {
		super();
		this.mContext = context;
		this.mData = data;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CarInfoViewHolder viewHolder = null;
		// Text attributes are applied only when a row is first inflated, because they are
		// identical for every item. Recycled rows keep them.
		if (null == convertView) {
			viewHolder = new CarInfoViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.check_ui_carinfo_child_item, null);
			viewHolder.mNameTv = (TextView) convertView
					.findViewById(R.id.tv_check_carinfo_child_item_name);
			viewHolder.mValueTv = (TextView) convertView
					.findViewById(R.id.tv_check_carinfo_child_item_value);
			viewHolder.mUnitTv = (TextView) convertView
					.findViewById(R.id.tv_check_carinfo_child_item_unit);

			OBDUtil.setTextAttr(viewHolder.mNameTv, OBDUiActivity.mScreenSize,
					3, 1);
			OBDUtil.setTextAttr(viewHolder.mValueTv, OBDUiActivity.mScreenSize,
					3, 2);
			OBDUtil.setTextAttr(viewHolder.mUnitTv, OBDUiActivity.mScreenSize,
					3, 2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CarInfoViewHolder) convertView.getTag();
		}

		// All three fields are set on every bind, so a recycled row never shows values left over
		// from an earlier item.
		mItem = mData.get(position);
		viewHolder.mNameTv.setText(mItem.getInfoName());
		viewHolder.mValueTv.setText(mItem.getInfoValue());
		viewHolder.mUnitTv.setText(mItem.getInfoUnit());
		return convertView;
	}

	class CarInfoViewHolder {
		public TextView mNameTv;
		public TextView mValueTv;
		public TextView mUnitTv;

	}

}
