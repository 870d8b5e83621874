/*
 * Shows each CarDTC as a row with its name and explanation, and puts the button_right drawable on
 * every row whose help text is not exactly "help", the same rows the outer adapter's click
 * listener opens. Child views are cached in a holder on each inflated row's tag.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.entity.CarDTC;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

public class OBDHistoryCheckReadFaultCodeItemAdapter extends BaseAdapter {
	private ArrayList<CarDTC> mData;
	private LayoutInflater mLayoutInflater;
	/**
	 * Overwritten on each bind; holds only the last bound code.
	 */
	private CarDTC mItem;
	private Context mContext;

	/**
	 * The context is used only to get a LayoutInflater and is not stored.
	 */
	public OBDHistoryCheckReadFaultCodeItemAdapter(Context context,ArrayList<CarDTC> data) {
		mData = data;
		mLayoutInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckReadFaultCodeViewHolder viewHolder = null;
		View view = null;
		
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.check_ui_readfaultcode_item_item, null);
			viewHolder = new CheckReadFaultCodeViewHolder();
			
			viewHolder.mTvCarDTCIDs = (TextView) view
					.findViewById(R.id.tv_diagnosis_readfaultcode_item_item_name);
			// Text attributes are applied once when the row is inflated, since a recycled row
			// keeps them.
			OBDUtil.setTextAttr(viewHolder.mTvCarDTCIDs,OBDUiActivity.mScreenSize,3,1);
			
			viewHolder.mTvCarDTCIDValuses = (TextView) view
					.findViewById(R.id.tv_diagnosis_readfaultcode_item_item_explain);
			OBDUtil.setTextAttr(viewHolder.mTvCarDTCIDValuses,OBDUiActivity.mScreenSize,3,2);
			
			viewHolder.mImageView = (ImageView) view
					.findViewById(R.id.iv_diagnosis_readfaultcode_item_item);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (CheckReadFaultCodeViewHolder) view.getTag();
		}
		
		mItem = mData.get(position);
		viewHolder.mTvCarDTCIDs.setText(mItem.getCarDTCName());
		viewHolder.mTvCarDTCIDValuses.setText(mItem.getCarDTCExplain());

		// The help text must be non-null; exactly "help" means the row gets no arrow image.
		if (!mItem.getCarDTCHelp().equals("help")) {
			viewHolder.mImageView.setImageResource(R.drawable.button_right);
		}
		return view;
	}
	
	/**
	 * Caches the arrow image and the two text views of one row.
	 */
	class CheckReadFaultCodeViewHolder {
		public ImageView mImageView;
		public TextView mTvCarDTCIDs;
		public TextView mTvCarDTCIDValuses;
	}

}
