/*
 * Lists recorded data-stream readings, one row per CarCheckDataStream, showing its name, value and
 * unit as text. getView inflates a row once, styles all three text views the same way and stores a
 * holder in the tag. On every call it writes the current item's three strings into the holder's
 * views.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.List;

public class OBDHistoryCheckDataStreamAdapter extends BaseAdapter {

	/**
	 * 数据流集合
	 */
	private List<CarCheckDataStream> mArrayList;
	/**
	 * 实例化LayoutInflater
	 */
	private LayoutInflater mLayoutInflater;

	/**
	 * OBDHistoryCheckDataStreamAdapter构造函数
	 * 
	 * @param context
	 * @param mArrayList
	 */
	public OBDHistoryCheckDataStreamAdapter(Context context,
			List<CarCheckDataStream> mArrayList) {
		// 根据读取到的数据流集合和LayoutInflater进行初始化操作
		this.mArrayList = mArrayList;
		// The context is used only here to get the inflater and is not kept.
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup) 功     能：返回一个每次展示的View
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取CarCheckDataStream
		CarCheckDataStream mDateStream = mArrayList.get(position);
		
		// 实例化viewHolder
		HistoryCheckDataStreamViewHolder viewHolder;
		
		// 初始化convertView
		if (convertView == null) {
			// A holder is built only for new rows; recycled rows reuse the one in their tag, so
			// each row inflates and looks up its views once.
			viewHolder = new HistoryCheckDataStreamViewHolder();
			
			// 布局填充器
			View mLinearLayout = mLayoutInflater
					.inflate(R.layout.history_checkdatastreamitem, null);
			
			// 构造ViewId
			viewHolder.mTvID = (TextView) mLinearLayout
					.findViewById(R.id.tv_checkUiItemDataID);
			
			// 设置文本属性
			OBDUtil.setTextAttr(viewHolder.mTvID, OBDUiActivity.mScreenSize, 3,
					1);

			// 构造ViewValues
			viewHolder.mTvValues = (TextView) mLinearLayout
					.findViewById(R.id.tv_checkUiItemDataValues);
			
			// 设置文本属性
			OBDUtil.setTextAttr(viewHolder.mTvValues, OBDUiActivity.mScreenSize,
					3, 1);
			
			// 构造ViewUnit
			viewHolder.mTvUnit = (TextView) mLinearLayout
					.findViewById(R.id.tv_checkUiItemDataUnit);
			
			// 设置文本属性
			OBDUtil.setTextAttr(viewHolder.mTvUnit, OBDUiActivity.mScreenSize,
					3, 1);
			
			convertView = mLinearLayout;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HistoryCheckDataStreamViewHolder) convertView.getTag();
		}
		
		// All three fields are written on every bind, so nothing from the row's previous item
		// remains.
		viewHolder.mTvID.setText(mDateStream.getCarCheckItemDataStreamName());
		viewHolder.mTvValues.setText(mDateStream
				.getCarCheckItemDataStreamValues());
		viewHolder.mTvUnit.setText(mDateStream.getCarCheckItemDataSteamUnit());
		return convertView;
	}

	// 使用ViewHolder使ListView的页面得到优化
	class HistoryCheckDataStreamViewHolder {
		
		public TextView mTvID;
		
		public TextView mTvValues;
		
		public TextView mTvUnit;

	}
}
