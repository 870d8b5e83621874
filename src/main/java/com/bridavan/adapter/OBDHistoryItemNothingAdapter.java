/*
 * Shows a fixed String array as a list of single yellow text rows from the
 * history_item_itemnothing layout, one row per element; an empty array gives no rows. The text
 * view is found once per inflated row and cached in a holder on its tag.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDHistoryItemNothingAdapter extends BaseAdapter {
	private String[] data;
	private LayoutInflater mLayoutInflater;

	/**
	 * The array in date holds the row texts and is kept by reference, not copied.
	 */
	public OBDHistoryItemNothingAdapter(Context context, String[] date) {
		this.data = date;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItemNOThingViewHolder historyItemNOThingViewholder = null;
		if (convertView == null) {
			historyItemNOThingViewholder = new HistoryItemNOThingViewHolder();
			// The cast requires the layout's root to be a LinearLayout, otherwise a
			// ClassCastException is thrown.
			convertView = (LinearLayout) mLayoutInflater.inflate(
					R.layout.history_item_itemnothing, null);
			historyItemNOThingViewholder.mTextView = ((TextView) convertView
					.findViewById(R.id.tv_historyItemItemNothing));
			OBDUtil.setTextAttr(historyItemNOThingViewholder.mTextView,OBDUiActivity.mScreenSize,3,1);
			// Every row is yellow, so setting the colour once at inflation is enough for recycled
			// rows.
			historyItemNOThingViewholder.mTextView.setTextColor(Color.YELLOW);
			convertView.setTag(historyItemNOThingViewholder);
		} else {
			historyItemNOThingViewholder = (HistoryItemNOThingViewHolder) convertView
					.getTag();
		}
		// Positions run from 0 to data.length - 1, matching getCount.
		historyItemNOThingViewholder.mTextView.setText(data[position]);
		return convertView;
	}

	class HistoryItemNOThingViewHolder {
		public TextView mTextView;
	}

}
