/*
 * Shows car choices from maps in one of two fixed modes chosen at construction: icons from the
 * "car_icons" resource IDs, or names from "car_Type". The item at selectItem is drawn at full size
 * in image mode, or with text attribute 9 in text mode. Every other item is three quarters of that
 * size, or uses attribute 1. Callers move the highlight with setSelectItem, which rebinds the list
 * only when the position changes.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 车辆信息适配器；
 *
 */
public class OBDConnectionCarInfoAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Full-size dimensions in pixels, used for the selected image as given by the caller.
	 */
	private int mMaxItemViewWight;
	private int mMaxItemViewHeight;
	private int mMinItemViewWight;
	private int mMinItemViewHeight;
	private List<HashMap<String, Object>> mData;
	private LayoutInflater mInflater;

	/** 是否是选择图片，用于区别和文本 */
	private boolean isImg = false;
	/**
	 * Starts at 0, so the first item is highlighted until setSelectItem chooses another.
	 */
	private int selectItem;

	public OBDConnectionCarInfoAdapter(Context context, int maxItemViewWight,
			int maxItemViewHeight, List<HashMap<String, Object>> mData,
			boolean isImg) {
		this.mContext = context;
		this.mMaxItemViewWight = maxItemViewWight;
		this.mMaxItemViewHeight = maxItemViewHeight;
		this.mData = mData;
		this.isImg = isImg;
		mInflater = LayoutInflater.from(context);
		// The division happens before the multiplication, so a width of 100 gives 25 × 3 = 75, and
		// 102 also gives 75.
		mMinItemViewWight = (mMaxItemViewWight) / 4*3;
		mMinItemViewHeight = (mMaxItemViewHeight) / 4*3;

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
	/** 设置选项 */
	public void setSelectItem(int selectItem) {
		// Skipping an unchanged position avoids a redundant rebind of every visible row.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.connection_car_item, null);
			holder.mConnectionCarImg = (ImageView) convertView
					.findViewById(R.id.iv_connection_carinfo_item_img);
			holder.mConnectionCarTv = (TextView) convertView
					.findViewById(R.id.tv_connection_carinfo_item_text);
			
			// Visibility is set only at inflation, which is enough because isImg never changes
			// after construction.
			if (isImg) {
				holder.mConnectionCarImg.setVisibility(View.VISIBLE);
			} else {
				holder.mConnectionCarTv.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isImg) {
			// In image mode each map must hold an Integer under "car_icons"; the cast fails
			// otherwise.
			int icon = (Integer) mData.get(position).get("car_icons");
			holder.mConnectionCarImg.setImageResource(icon);
			// Size is set on every bind so a recycled view that was selected before shrinks back.
			if (selectItem == position) {
				//宽，高
				holder.mConnectionCarImg.setLayoutParams(new LinearLayout.LayoutParams(mMaxItemViewWight,mMaxItemViewHeight));
			}else {
				holder.mConnectionCarImg.setLayoutParams(new LinearLayout.LayoutParams(mMinItemViewWight,mMinItemViewHeight));
				
			}
		} else {
			String text = (String) mData.get(position).get("car_Type");
			holder.mConnectionCarTv.setText(text);
			if (selectItem == position) {
				// Text attributes are reapplied on every bind so a recycled row drops the
				// highlight of its previous position.
				OBDUtil.setTextAttr(holder.mConnectionCarTv, OBDUiActivity.mScreenSize, 1, 9);
			}else {
				OBDUtil.setTextAttr(holder.mConnectionCarTv, OBDUiActivity.mScreenSize, 1, 1);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView mConnectionCarImg;
		public TextView mConnectionCarTv;
	}

}
