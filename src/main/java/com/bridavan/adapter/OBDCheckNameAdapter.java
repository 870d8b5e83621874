/*
 * Backs a ListView with one text row per list item, and each subclass picks which name of its item
 * type to show. Recycled rows keep their TextView as the view tag, so a row is inflated and styled
 * only once.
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

/**
 * Shows one name per row in the order of the list, so a row's position indexes the list; the
 * check lists' adapters say which name.
 */
public abstract class OBDCheckNameAdapter<T> extends BaseAdapter {
	private ArrayList<T> mData;
	private LayoutInflater mInflater;

	public OBDCheckNameAdapter(Context context, ArrayList<T> data) {
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Called each time a row is bound, including when a recycled row is bound again.
	 */
	protected abstract String getName(T item);

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// Rows map one to one to list indexes, so the position also serves as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// Only new rows are inflated and styled. The TextView is stored as the tag, so a
			// recycled row skips findViewById and the styling.
			convertView = mInflater.inflate(R.layout.check_ui_prepare_item, null);
			tv = (TextView) convertView.findViewById(R.id.tv_check_prepare_item_name);
			OBDUtil.setTextAttr(tv, OBDUiActivity.mScreenSize, 3, 2);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getName(mData.get(position)));
		return convertView;
	}
}
