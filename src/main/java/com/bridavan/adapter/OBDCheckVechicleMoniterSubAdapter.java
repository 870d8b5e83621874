/*
 * Shows one row per Mode 6 test result (Mode6Item_DataType_STD) as five label/value pairs: ID,
 * test value, maximum, minimum and result. The row layout holds five containers that each include
 * the same sub-layout, so the name and value TextViews repeat the same IDs in every container.
 * getView inflates and styles the row once, keeps the ten TextViews in a holder, and on every bind
 * writes all ten texts from the item.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.diagnostic.std.datatype.Mode6Item_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

/**
 * 车辆监视器子适配器
 *
 */
public class OBDCheckVechicleMoniterSubAdapter extends BaseAdapter {
	private ArrayList<Mode6Item_DataType_STD> mData;
	private LayoutInflater mInflater;
	private Mode6Item_DataType_STD mItem;
	private Context context;

	public OBDCheckVechicleMoniterSubAdapter(Context mContext,
			ArrayList<Mode6Item_DataType_STD> data) {
		this.context = mContext;
		this.mData = data;
		this.mInflater = LayoutInflater.from(mContext);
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
		CheckOxygenSensorViewHolder holder;
		if (convertView == null) {
			holder = new CheckOxygenSensorViewHolder();

			convertView = mInflater.inflate(
					R.layout.check_ui_vehicle_moniter_testing_sub_item, null);
			// The five containers are looked up first because their inner TextViews share IDs;
			// searching from convertView would return the first container's views every time.
			View layIDID = convertView
					.findViewById(R.id.v_check_vehicle_moniter_testing_sub_item_id);
			View layTestNameValue = convertView
					.findViewById(R.id.v_check_vehicle_moniter_testing_sub_item_testing);
			View layMaxvalue = convertView
					.findViewById(R.id.v_check_vehicle_moniter_testing_sub_item_max);
			View layMinvalue = convertView
					.findViewById(R.id.v_check_vehicle_moniter_testing_sub_item_min);
			View layResultvalue = convertView
					.findViewById(R.id.v_check_vehicle_moniter_testing_sub_item_result);

			// Each lookup is scoped to its container, which makes the repeated ID refer to a
			// different TextView per pair.
			holder.mIDName = (TextView) layIDID
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_name);
			holder.mTestName = (TextView) layTestNameValue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_name);
			holder.mMaxName = (TextView) layMaxvalue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_name);
			holder.mMinName = (TextView) layMinvalue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_name);
			holder.mResultName = (TextView) layResultvalue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_name);

			holder.mIDValue = (TextView) layIDID
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_value);
			holder.mTestValue = (TextView) layTestNameValue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_value);
			holder.mMaxValue = (TextView) layMaxvalue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_value);
			holder.mMinValue = (TextView) layMinvalue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_value);
			holder.mResultValue = (TextView) layResultvalue
					.findViewById(R.id.tv_vehicle_moniter_testing_sub_item_item_value);

			// Labels and values get different text attributes, applied only at inflation because
			// they don't depend on the row's data.
			OBDUtil.setTextAttr(holder.mIDName, OBDUiActivity.mScreenSize, 1, 1);
			OBDUtil.setTextAttr(holder.mTestName, OBDUiActivity.mScreenSize, 1,
					1);
			OBDUtil.setTextAttr(holder.mMinName, OBDUiActivity.mScreenSize, 1,
					1);
			OBDUtil.setTextAttr(holder.mMaxName, OBDUiActivity.mScreenSize, 1,
					1);
			OBDUtil.setTextAttr(holder.mResultName, OBDUiActivity.mScreenSize,
					1, 1);

			OBDUtil.setTextAttr(holder.mIDValue, OBDUiActivity.mScreenSize, 1,
					3);
			OBDUtil.setTextAttr(holder.mTestValue, OBDUiActivity.mScreenSize,
					1, 3);
			OBDUtil.setTextAttr(holder.mMinValue, OBDUiActivity.mScreenSize, 1,
					3);
			OBDUtil.setTextAttr(holder.mMaxValue, OBDUiActivity.mScreenSize, 1,
					3);
			OBDUtil.setTextAttr(holder.mResultValue, OBDUiActivity.mScreenSize,
					1, 3);

			convertView.setTag(holder);
		} else {
			holder = (CheckOxygenSensorViewHolder) convertView.getTag();
		}
		// All ten texts are written on every bind, so a recycled row shows nothing left over from
		// the item it last held.
		mItem = mData.get(position);

		holder.mIDName.setText(mItem.getIdName());
		holder.mTestName.setText(mItem.getTestValueName());
		holder.mMinName.setText(mItem.getMinValueName());
		holder.mMaxName.setText(mItem.getMaxValueName());
		holder.mResultName.setText(mItem.getResultName());

		holder.mIDValue.setText(mItem.getIdValue());
		holder.mTestValue.setText(mItem.getTestValue());
		holder.mMinValue.setText(mItem.getMinValue());
		holder.mMaxValue.setText(mItem.getMaxValue());
		holder.mResultValue.setText(mItem.getResultValue());
		return convertView;
	}

	/**
	 * Keeps the five label views and five value views of one inflated row so recycled rows skip
	 * the ten lookups.
	 */
	class CheckOxygenSensorViewHolder {
		TextView mIDName, mTestName, mMaxName, mMinName, mResultName;
		TextView mIDValue, mTestValue, mMaxValue, mMinValue, mResultValue;
	}

}
