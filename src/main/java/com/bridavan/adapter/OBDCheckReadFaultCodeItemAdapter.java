/*
 * Binds one row per DTC_DataType_STD code inside a fault-code group, showing its ID and
 * description, and shows an arrow image when the code has help text. The group adapter creates one
 * of these for each non-empty group and adds the click handling itself; this adapter only draws
 * rows.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

/**
 * <故障码读取子适配器类>
 * 
 *
 */
public class OBDCheckReadFaultCodeItemAdapter extends BaseAdapter {
	
	private ArrayList<DTC_DataType_STD> mData;
	/**
	 * Holds only the code being bound by the latest getView call.
	 */
	private DTC_DataType_STD mItem;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public OBDCheckReadFaultCodeItemAdapter(Context context,
			ArrayList<DTC_DataType_STD> data) {
		mData = data;
		mLayoutInflater = LayoutInflater.from(context);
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
		CheckReadFaultCodeViewHolder viewHolder = null;
		// Views are found and styled only on first inflation; the holder kept in the tag lets
		// recycled rows skip the lookups.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.check_ui_readfaultcode_item_item, null);
			viewHolder = new CheckReadFaultCodeViewHolder();
			viewHolder.mTvCarDTCIDs = (TextView) convertView
					.findViewById(R.id.tv_diagnosis_readfaultcode_item_item_name);
			OBDUtil.setTextAttr(viewHolder.mTvCarDTCIDs,
					OBDUiActivity.mScreenSize, 3, 1);
			viewHolder.mTvCarDTCIDValuses = (TextView) convertView
					.findViewById(R.id.tv_diagnosis_readfaultcode_item_item_explain);
			OBDUtil.setTextAttr(viewHolder.mTvCarDTCIDValuses,
					OBDUiActivity.mScreenSize, 3, 2);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_diagnosis_readfaultcode_item_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CheckReadFaultCodeViewHolder) convertView.getTag();
		}
		mItem = mData.get(position);
		viewHolder.mTvCarDTCIDs.setText(mItem.getID());
		viewHolder.mTvCarDTCIDValuses.setText(mItem.getDescription());
		// The arrow marks the same rows that the group adapter's click listener opens, since both
		// test isHelp().
		if (mItem.isHelp()) {
			viewHolder.mImageView.setImageResource(R.drawable.button_right);
		} 
		return convertView;
	}

	class CheckReadFaultCodeViewHolder {
		public TextView mTvCarDTCIDs;
		public TextView mTvCarDTCIDValuses;
		public ImageView mImageView;
	}

}
