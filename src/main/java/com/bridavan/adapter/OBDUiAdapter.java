/*
 * Backs one page of a paged icon grid. The constructor copies up to APP_PAGE_SIZE entries from the
 * given list, starting at page times that size. Each entry is a HashMap holding an "img" resource
 * id and a "text" label. getView reuses recycled rows and gives new rows the height passed to the
 * constructor.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDUiAdapter extends BaseAdapter {

	public static final int APP_PAGE_SIZE = 6;
	private Context mContext;
	private ArrayList mData;
	private int mHeight;
	@SuppressWarnings("rawtypes")
	private HashMap mItem;

	@SuppressWarnings({"rawtypes", "unchecked"})
	public OBDUiAdapter(Context context, ArrayList data, int height, int page) {
		
		mContext = context;
		mHeight = height;
		mData = new ArrayList();
		// For page 2 of a 14-item list, startIndex is 12 and endIndex is 18; the loop stops at 14,
		// giving 2 items, and a page past the end gives an empty adapter.
		int startIndex = page * APP_PAGE_SIZE;
		int endIndex = startIndex + APP_PAGE_SIZE;
		while (startIndex < data.size() && startIndex < endIndex) {
			mData.add((HashMap) data.get(startIndex));
			startIndex++;
		}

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
		View settingDiagView;
		UiItem uiItem;
		if (convertView == null){
			settingDiagView =  LayoutInflater.from(mContext).inflate(R.layout.ui_item, null);
			// Full width and fixed height are set only on new rows; recycled rows already carry
			// them.
			settingDiagView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, mHeight));
			uiItem = new UiItem();
			uiItem.mIcon = (ImageView) settingDiagView.findViewById(R.id.iv_ui);
			uiItem.mName = (TextView) settingDiagView.findViewById(R.id.tv_ui);
			OBDUtil.setTextAttr(uiItem.mName, OBDUiActivity.mScreenSize, 3, 6);
			settingDiagView.setTag(uiItem);
		}else{
			uiItem = (UiItem)convertView.getTag();
			settingDiagView = convertView;
		}
		
		mItem = (HashMap) mData.get(position);
		// "img" must hold an Integer; a missing value unboxes as null and throws a
		// NullPointerException.
		uiItem.mIcon.setImageResource((Integer)mItem.get("img"));
		uiItem.mName.setText((String)mItem.get("text"));
		
		return settingDiagView;
	}

	class UiItem {

		public  ImageView mIcon;
		public  TextView mName;
	}
}
