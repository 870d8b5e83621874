/*
 * Shows a list of name and value text pairs, one row per map in mData, read through its "Name" and
 * "Value" keys. Rows are recycled through a holder stored in the view tag, and styling is applied
 * only when a row is first inflated.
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

public class OBDHistoryBaiduCarPathAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Each map is read only through its "Name" and "Value" entries; other keys are ignored.
	 */
	private ArrayList<HashMap<String, String>> mData;

	public OBDHistoryBaiduCarPathAdapter(Context context,
			ArrayList<HashMap<String, String>> listData) {

		this.mContext = context;
		this.mData = listData;
		mInflater = LayoutInflater.from(context);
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

		HistoryBaiduCarPathViewHolder viewHolder;

		if (convertView == null) {

			// 构造Holder
			viewHolder = new HistoryBaiduCarPathViewHolder();

			// 加载布局到View
			convertView = mInflater.inflate(R.layout.history_baidu_car_path_item, null);

			// 初始化View对应的各个组件
			viewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_history_baidu_car_path_item_name);
			viewHolder.mTvValue = (TextView) convertView
					.findViewById(R.id.tv_history_baidu_car_path_item_value);

			// 设置样式
			OBDUtil.setTextAttr(viewHolder.mTvName, OBDUiActivity.mScreenSize,
					3, 1);
			// The value is styled like the name except for the last setTextAttr argument, 3 rather
			// than 1.
			OBDUtil.setTextAttr(viewHolder.mTvValue, OBDUiActivity.mScreenSize,
					3, 3);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (HistoryBaiduCarPathViewHolder) convertView.getTag();
		}

		// 赋值
		viewHolder.mTvName.setText(mData.get(position).get("Name"));
		// Both texts are replaced on every bind, so a recycled row shows nothing from its previous
		// item.
		viewHolder.mTvValue.setText(mData.get(position).get("Value"));

		return convertView;
	}

	class HistoryBaiduCarPathViewHolder {

		public TextView mTvName;

		public TextView mTvValue;
	}
}
