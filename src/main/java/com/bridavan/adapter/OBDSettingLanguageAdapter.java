/*
 * Lists languages from maps that each hold a "name" and an "img" entry, one row per map. The check
 * image is visible only when "img" is exactly "1". Recycled rows reuse the holder stored as their
 * tag.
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
import java.util.HashMap;

/**
 * The languages, one a row: "name" is shown, and "img" "1" marks the language in use.
 */
public class OBDSettingLanguageAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mData;
	private LayoutInflater mInflater;

	public OBDSettingLanguageAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LanguageViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.setting_language_item, null);
			holder = new LanguageViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_setting_language_item_name);
			holder.mImg = (ImageView) convertView.findViewById(R.id.iv_setting_language_item_img);
			// Styling runs only for newly inflated rows; recycled rows keep the text attributes
			// set here.
			OBDUtil.setTextAttr(holder.mName, OBDUiActivity.mScreenSize, 3, 1);
			convertView.setTag(holder);
		} else {
			holder = (LanguageViewHolder) convertView.getTag();
		}
		holder.mName.setText(mData.get(position).get("name"));
		// INVISIBLE keeps the image's space, so marked and unmarked rows have the same layout. A
		// missing "img", or any value other than "1", hides the mark.
		holder.mImg.setVisibility("1".equals(mData.get(position).get("img")) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Holds a row's two views as its tag, so binding a recycled row skips findViewById.
	 */
	class LanguageViewHolder {
		TextView mName;
		ImageView mImg;
	}
}
