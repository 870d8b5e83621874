/*
 * Shows any list as rows of a fixed history icon next to the toString() text of each element. The
 * element type is left open by ArrayList<?>, so whatever the caller stores supplies its own label.
 * Child views are found once per inflated row and cached in a holder on its tag.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

public class OBDHistoryItemAdapter extends BaseAdapter {
	/**
	 * Held by reference; count and rows follow the caller's list each time the view asks.
	 */
	private ArrayList<?> data;
	private LayoutInflater mLayoutInflater;

	public OBDHistoryItemAdapter(Context context, ArrayList<?> data) {
		this.data = data;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItemViewHolder historyItemViewHolder = null;
		if (convertView == null) {
			historyItemViewHolder = new HistoryItemViewHolder();
			// Inflated without a parent; the holder keeps the icon and text views.
			convertView = mLayoutInflater.inflate(
					R.layout.history_childitem, null);
			historyItemViewHolder.mImageView1 = ((ImageView) convertView
					.findViewById(R.id.iv_historyItemItem1));
			historyItemViewHolder.mTextView = ((TextView) convertView
					.findViewById(R.id.tv_historyItemItem));
			// Text attributes are set only at inflation and survive recycling.
			OBDUtil.setTextAttr(historyItemViewHolder.mTextView,OBDUiActivity.mScreenSize,3,1);
			convertView.setTag(historyItemViewHolder);
		} else {
			historyItemViewHolder = (HistoryItemViewHolder) convertView
					.getTag();
		}
		
		// The same icon is set on every bind, whether the row is fresh or recycled.
		historyItemViewHolder.mImageView1.setImageResource(R.drawable.history_icon);
		// A null element makes toString() throw NullPointerException.
		historyItemViewHolder.mTextView.setText(data.get(position).toString());
		
		return convertView;
	}

	class HistoryItemViewHolder {
		public ImageView mImageView1;
		public TextView mTextView;
	}

}
