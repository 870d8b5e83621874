/*
 * Lists attachment names from a list of strings, with one check box per row. The check state is
 * kept in a position-to-Boolean map that starts with every row checked. Callers read or replace
 * the map through getMap and setMap, and getView shows the stored state when it binds a recycled
 * row.
 */
package com.bridavan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The annotation silences the lint advice against a HashMap keyed by Integer, which is used for
 * the check-state map.
 */
@SuppressLint("UseSparseArrays")
public class OBDAttachementNameAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<String> mList;

	public OBDAttachementNameAdapter(Context ctx, ArrayList<String> list) {
		mInflater = LayoutInflater.from(ctx);
		this.context = ctx;
		this.mList = list;
		// Created before initDate, which fills it through getMap.
		map = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * Unlike the other selection adapters, every index starts as true. For 2 attachments the map
	 * becomes {0=true, 1=true}.
	 */
	public void initDate() {// 初始化，让含有ID的flag设置一下
		for (int i = 0; i < mList.size(); i++) {
			getMap().put(i, true);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Map<Integer, Boolean> map;

	public Map<Integer, Boolean> getMap() {
		return map;
	}

	public void setMap(Map<Integer, Boolean> map) {
		this.map = map;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		AttachementNameViewHolder holder = null;
		if (convertView == null) {
			holder = new AttachementNameViewHolder();
			convertView = mInflater.inflate(
					R.layout.about_ideafeedback_attachement, null);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.about_ideafeedback_attachement_check);
			holder.mSettingEditCarName = (TextView) convertView
					.findViewById(R.id.about_ideafeedback_attachement_name);

			OBDUtil.setTextAttr(holder.mSettingEditCarName,
					OBDUiActivity.mScreenSize, 0, 1);

			convertView.setTag(holder);
		} else {
			holder = (AttachementNameViewHolder) convertView.getTag();
		}

		// The stored Boolean is unboxed, so any map supplied through setMap must contain every
		// position up to getCount() - 1.
		holder.mCheckBox.setChecked(map.get(position));
		final String attachementName = mList.get(position);
		holder.mSettingEditCarName.setText(attachementName);
		return convertView;
	}

	class AttachementNameViewHolder {
		public CheckBox mCheckBox;
		public TextView mSettingEditCarName;
	}
}
