/*
 * Shows a list of name and unit pairs, each row bound from a HashMap with "name" and "unit" keys.
 * getView inflates and styles a row only when no recycled view is given, caches its views in a
 * SettingViewHolder through setTag, and otherwise rebinds the recycled row. Styling is applied
 * once at inflation, so recycled rows keep it.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDMarquee;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDSettingItemUnitAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> mData;
	/**
	 * Last bound item, overwritten by each getView call.
	 */
	private HashMap<String, String> mItem;
	private LayoutInflater mInflater;
	
	public OBDSettingItemUnitAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mData = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View settingItemView;
		SettingViewHolder settingViewHolder;
		// Only a row with no recycled view is inflated and styled; that work is not repeated on
		// reuse.
		if (convertView == null){
			
			settingViewHolder = new SettingViewHolder();
			settingItemView = mInflater.inflate(R.layout.setting_item_item, null);
			settingViewHolder.mTvName = (OBDMarquee) settingItemView.findViewById(R.id.tv_setting_name);
	        settingViewHolder.mTvUnit = (OBDMarquee) settingItemView.findViewById(R.id.tv_setting_unit);
	        settingViewHolder.mTvUnit1 = (TextView) settingItemView.findViewById(R.id.tv_setting_unit1);
	        OBDUtil.setTextAttr(settingViewHolder.mTvName,OBDUiActivity.mScreenSize, 3, 1);
	        OBDUtil.setTextAttr(settingViewHolder.mTvUnit, OBDUiActivity.mScreenSize, 3, 2);
	        OBDUtil.setTextAttr(settingViewHolder.mTvUnit1,OBDUiActivity.mScreenSize, 3, 2);
	        settingItemView.setTag(settingViewHolder);
		}else{
			// A recycled row carries the holder stored by setTag when it was first inflated.
			settingViewHolder = (SettingViewHolder)convertView.getTag();
			settingItemView = convertView;
		}
		
		mItem = mData.get(position);
		settingViewHolder.mTvName.setText(mItem.get("name"));
		settingViewHolder.mTvUnit.setText(mItem.get("unit"));
		// The suffix is cleared on every bind, so a recycled row never keeps text set on it
		// elsewhere.
		settingViewHolder.mTvUnit1.setText("");			//尾缀
		
		return settingItemView;
	}

	class SettingViewHolder{
		
		public OBDMarquee mTvName;
		public OBDMarquee mTvUnit;
		public TextView mTvUnit1;
	}
}
