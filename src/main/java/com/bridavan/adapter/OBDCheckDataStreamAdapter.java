/*
 * Shows data stream items as rows of name and check box, and records selection in a
 * position-to-Boolean map. The map is static, so every instance and the static getter and setter
 * share one map. getView reads the state for each row from it.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDCheckDataStreamAdapter extends BaseAdapter {

	private ArrayList<DataStreamItem_DataType_STD> mArrayListHashMap;
	private LayoutInflater mInflater;
	/**
	 * Static, so building a new adapter replaces the map for every other instance and for code
	 * calling the static accessors.
	 */
	private static HashMap<Integer, Boolean> isSelectedHaspMap;
	
	public OBDCheckDataStreamAdapter(
			ArrayList<DataStreamItem_DataType_STD> mFiles, Context mContext) {
		this.mArrayListHashMap = mFiles;
		this.mInflater = LayoutInflater.from(mContext);
		// Creating the adapter always discards any selections made with an earlier instance.
		isSelectedHaspMap = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * Starts each index unchecked. Positions added to the list later have no entry until this runs
	 * again.
	 */
	public void initDate() {// 初始化，让含有ID的flag设置一下
		for (int i = 0; i < mArrayListHashMap.size(); i++) {
			getIsSelectedHaspMap().put(i, false);
		}
	}

	public int getCount() {
		return mArrayListHashMap.size();
	}

	public Object getItem(int position) {
		return mArrayListHashMap.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CarDataStreamViewHolder holder;
		if (convertView == null) {
			holder = new CarDataStreamViewHolder();
			convertView = mInflater.inflate(R.layout.check_ui_datastream_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_itme_multiple_title);
			OBDUtil.setTextAttr(holder.tv, OBDUiActivity.mScreenSize, 3, 1);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_itme_multiple_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (CarDataStreamViewHolder) convertView.getTag();
		}

	
		holder.tv.setText(mArrayListHashMap.get(position).getDsName());
		// The map value is unboxed, so it must hold an entry for every position shown; a missing
		// entry throws NullPointerException.
		holder.cb.setChecked(getIsSelectedHaspMap().get(position));
		
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelectedHaspMap() {
		return isSelectedHaspMap;
	}

	public static void setIsSelectedHaspMap(
			HashMap<Integer, Boolean> isSelectedHaspMap) {
		OBDCheckDataStreamAdapter.isSelectedHaspMap = isSelectedHaspMap;
	}

	public class CarDataStreamViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
}
