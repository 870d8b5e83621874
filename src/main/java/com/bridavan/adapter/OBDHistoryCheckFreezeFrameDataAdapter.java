/*
 * Lists freeze-frame records, one row per CarCheckFreezeFrameData, showing its ID, value and unit.
 * Rows are inflated once and recycled through a CheckFreezeFrameViewHolder kept in the view tag.
 * The ID column gets a different last setTextAttr argument from the value and unit columns.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.entity.CarCheckFreezeFrameData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OBDHistoryCheckFreezeFrameDataAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CarCheckFreezeFrameData> mData;
	/**
	 * The item last bound by getView; it is overwritten on every call, so it only has meaning
	 * within one call.
	 */
	private CarCheckFreezeFrameData mItem;
	private LayoutInflater mLayoutInflater;
	
	public OBDHistoryCheckFreezeFrameDataAdapter(Context context,
			ArrayList<CarCheckFreezeFrameData> listData) {
		this.mContext = context;
		this.mData = listData;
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
		CheckFreezeFrameViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new CheckFreezeFrameViewHolder();
			
			LinearLayout mLinearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.check_ui_freezeframe_item, null);
			
			viewHolder.mTvID = (TextView) mLinearLayout.findViewById(R.id.tv_checkUiItemFreezeFrameDataKID);
			// Styling happens only on inflation; recycled rows keep these attributes.
			OBDUtil.setTextAttr(viewHolder.mTvID, OBDUiActivity.mScreenSize, 3, 1);
			
			viewHolder.mTvValues = (TextView) mLinearLayout.findViewById(R.id.tv_checkUiItemFreezeFrameDataValues);
			OBDUtil.setTextAttr(viewHolder.mTvValues, OBDUiActivity.mScreenSize, 3, 2);
			
			viewHolder.mTvUnit = (TextView) mLinearLayout.findViewById(R.id.tv_checkUiItemFreezeFrameDataUnit);  
			OBDUtil.setTextAttr(viewHolder.mTvUnit, OBDUiActivity.mScreenSize, 3, 2);
			
			convertView =  mLinearLayout;
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (CheckFreezeFrameViewHolder) convertView.getTag();
		}
		
		// Fetched after the view is ready; all three texts are replaced on every bind, so a
		// recycled row shows nothing of its old item.
		mItem = ((CarCheckFreezeFrameData)mData.get(position));
		
		//设置数值
		viewHolder.mTvID.setText(mItem.getCheckUiItemFreezeFrameDataID());
		viewHolder.mTvValues.setText(mItem.getCheckUiItemFreezeFrameDataValues());
		viewHolder.mTvUnit.setText(mItem.getCheckUiItemFreezeFrameDataUnit());
		
		return convertView;
	}
	
	//使用ViewHolder使ListView的页面得到优化
	class CheckFreezeFrameViewHolder{
		
		public TextView mTvID;
		
		public TextView mTvValues;
		
		public TextView mTvUnit;
	}

}
