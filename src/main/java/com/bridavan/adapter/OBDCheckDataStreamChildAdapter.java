/*
 * Shows a list of data stream readings in which each reading is a string map with id, value and
 * unit keys. getView inflates check_ui_datastream_child_item once per new row, applies fixed text
 * attributes and caches the three text views in a holder on the tag. On every bind, recycled rows
 * get the current map's values.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDCheckDataStreamChildAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> mData;
	/**
	 * Holds only the map most recently bound in getView. It is overwritten on every call.
	 */
	private HashMap<String, String> mDataItem;
	private LayoutInflater mInflater;


	public OBDCheckDataStreamChildAdapter(Context mContext ,ArrayList<HashMap<String, String>> mData) {

		this.mData = mData;
		this.mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		CheckDataStreamChildViewHolder viewHolder = null;
		// A new row is inflated only when the list has no view to recycle; otherwise the cached
		// holder supplies the views.
		if (null == convertView) {
			viewHolder = new CheckDataStreamChildViewHolder();
			convertView = mInflater.inflate(R.layout.check_ui_datastream_child_item,
					null);
			viewHolder.mTvDataStreamChildItemId = (TextView) convertView
					.findViewById(R.id.tvCheckDataStreamChildItemId);
			OBDUtil.setTextAttr(viewHolder.mTvDataStreamChildItemId,
					OBDUiActivity.mScreenSize, 3, 1);
			viewHolder.mTvDataStreamChildItemValue = (TextView) convertView
					.findViewById(R.id.tvCheckDataStreamChildItemValue);
			OBDUtil.setTextAttr(viewHolder.mTvDataStreamChildItemValue,
					OBDUiActivity.mScreenSize, 3, 2);
			viewHolder.mTvDataStreamChildItemUnit = (TextView) convertView
					.findViewById(R.id.tvCheckDataStreamChildItemUnit);
			OBDUtil.setTextAttr(viewHolder.mTvDataStreamChildItemUnit,
					OBDUiActivity.mScreenSize, 3, 2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CheckDataStreamChildViewHolder) convertView.getTag();
		}

		// A key missing from the map gives null from get, and setText(null) shows an empty text
		// view, so such a row still binds without error.
		mDataItem = mData.get(position);
		viewHolder.mTvDataStreamChildItemId.setText(mDataItem.get("id"));
		viewHolder.mTvDataStreamChildItemValue.setText(mDataItem.get("value"));
		viewHolder.mTvDataStreamChildItemUnit.setText(mDataItem.get("unit"));

		return convertView;
	}

	class CheckDataStreamChildViewHolder {
		public TextView mTvDataStreamChildItemId;
		public TextView mTvDataStreamChildItemValue;
		public TextView mTvDataStreamChildItemUnit;

	}

}
