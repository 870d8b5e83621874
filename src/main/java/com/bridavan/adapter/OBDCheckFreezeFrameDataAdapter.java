/*
 * Feeds a list view with freeze-frame rows, one per Freeze_DataType_STD, each showing its name,
 * value and unit in three text views. Rows are recycled through a view holder kept in the view's
 * tag, so inflation, view lookup and OBDUtil.setTextAttr styling happen only when no reusable row
 * is supplied. The list given to the constructor is kept as the same object, so count and contents
 * follow whatever that list holds when the view asks.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.diagnostic.std.datatype.Freeze_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

public class OBDCheckFreezeFrameDataAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Freeze_DataType_STD> mData;
	private LayoutInflater mLayoutInflater;
	/**
	 * Scratch reference to the row being bound; getView overwrites it on every call and nothing
	 * else reads it.
	 */
	private Freeze_DataType_STD mItem;

	public OBDCheckFreezeFrameDataAdapter(Context context,
			ArrayList<Freeze_DataType_STD> data) {
		mContext = context;
		mData = data;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		CheckFreezeFrameViewHolder holder;
		View convertView = arg1;
		// A null row means the list has none to recycle, so the layout is inflated and its holder
		// built once here.
		if (null == convertView) {
			convertView = (LinearLayout) mLayoutInflater.inflate(
					R.layout.check_ui_freezeframe_item, null);
			holder = new CheckFreezeFrameViewHolder();
			holder.mTvID = (TextView) convertView
					.findViewById(R.id.tv_checkUiItemFreezeFrameDataKID);
			// Styling is applied only at creation; recycled rows keep these attributes, so a
			// change here does not reach rows already built.
			OBDUtil.setTextAttr(holder.mTvID, OBDUiActivity.mScreenSize, 3, 1);
			holder.mTvValues = (TextView) convertView
					.findViewById(R.id.tv_checkUiItemFreezeFrameDataValues);
			OBDUtil.setTextAttr(holder.mTvValues, OBDUiActivity.mScreenSize, 3,
					2);
			holder.mTvUnit = (TextView) convertView
					.findViewById(R.id.tv_checkUiItemFreezeFrameDataUnit);
			OBDUtil.setTextAttr(holder.mTvUnit, OBDUiActivity.mScreenSize, 3, 2);
			// Storing the holder in the tag lets the else branch get the three text views back
			// without searching the layout again.
			convertView.setTag(holder);
		} else {
			holder = (CheckFreezeFrameViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so a recycled row never shows a previous item's
		// name, value or unit.
		mItem = mData.get(arg0);

		holder.mTvID.setText(mItem.getFreezeName());
		holder.mTvValues.setText(mItem.getFreezeValue());
		holder.mTvUnit.setText(mItem.getFreezeUnit());
		return convertView;
	}

	class CheckFreezeFrameViewHolder {
		public TextView mTvID;
		public TextView mTvValues;
		public TextView mTvUnit;
	}
}
