/*
 * Backs a list of saved vehicles, each given as a map of string keys such as carType, carName,
 * carCheckTime, carOilType and carCheckType. getView binds one map to a recycled row: a check box,
 * a name, an icon and type label, year, displacement, oil type and check time. The icon and type
 * label are looked up in the shared OBDReadAllData.mCarIDTypeIconSets. A separate
 * position-to-Boolean map, exposed through getMap and setMap, holds each row's check state. A
 * row's text attributes change when it matches OBDUiActivity.carTypes and OBDUiActivity.time while
 * CurrentData.isEnterSucc is true.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OBDAboutCartypeSelectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<HashMap<String, Object>> mList;
	/**
	 * Last argument given to setTextAttr for the four detail text views. getView reassigns it for
	 * every row before use, so its starting value only matters until the first row is bound.
	 */
	private int textColor = 1;

	public OBDAboutCartypeSelectAdapter(Context ctx,
			ArrayList<HashMap<String, Object>> list) {
		mInflater = LayoutInflater.from(ctx);
		this.context = ctx;
		this.mList = list;
		// The map must exist before initDate runs, because initDate writes into it through getMap.
		map = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * Seeds an unchecked (false) entry for every current list index. A list of 3 items yields
	 * {0=false, 1=false, 2=false}. Positions added to the list later get no entry unless this runs
	 * again or setMap supplies one.
	 */
	public void initDate() {// 初始化，让含有ID的flag设置一下
		for (int i = 0; i < mList.size(); i++) {
			getMap().put(i, false);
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

	private HashMap<Integer, Boolean> map;

	public Map<Integer, Boolean> getMap() {
		return map;
	}

	public void setMap(HashMap<Integer, Boolean> map) {
		this.map = map;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Reads carType and carCheckTime with toString, so both keys must be present and non-null
		// in every item; a missing key throws NullPointerException before the concatenation.
		final String mCarType = ("" + mList.get(position).get("carType")
				.toString());
		final String mCarCheckTime = ("" + mList.get(position)
				.get("carCheckTime").toString());

		ViewHolder holder = null;

		// Uses 3 only when the row matches both the current car type and the check time, compared
		// case-insensitively, and CurrentData.isEnterSucc is set. Every other row uses 1.
		if (mCarType.equalsIgnoreCase(OBDUiActivity.carTypes)
				&& mCarCheckTime.equalsIgnoreCase(OBDUiActivity.time)
				&& CurrentData.isEnterSucc) {
			// textColor is decided here before the text views are set up or reused.
			textColor = 3;

		} else {
			textColor = 1;
		}

		// Views and static text attributes are set up once per inflated row and kept in a
		// ViewHolder in the tag. Attributes that depend on textColor are applied afterwards, on
		// every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.about_cartype_select_item,
					null);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.about_cartype_select_check);
			holder.mSettingEditCarName = (TextView) convertView
					.findViewById(R.id.about_cartype_select_carname);

			OBDUtil.setTextAttr(holder.mSettingEditCarName,
					OBDUiActivity.mScreenSize, 1, 1);
			holder.mIvCarIcon = (ImageView) convertView
					.findViewById(R.id.about_cartype_select_logo);
			holder.mTvCarType = (TextView) convertView
					.findViewById(R.id.about_cartype_select_type);

			holder.mTvCarOfYear = (TextView) convertView
					.findViewById(R.id.about_cartype_select_year);

			holder.mTvCarDisplacement = (TextView) convertView
					.findViewById(R.id.about_cartype_select_displacement);

			holder.mTvSetingEditCarOilType = (TextView) convertView
					.findViewById(R.id.about_cartype_select_oiltype);

			holder.mTvCarCheckTime = (TextView) convertView
					.findViewById(R.id.about_cartype_select_creattime);
			OBDUtil.setTextAttr(holder.mTvCarCheckTime,
					OBDUiActivity.mScreenSize, 3, 2);

			holder.mLlCarCheckType = (LinearLayout) convertView
					.findViewById(R.id.about_cartype_select_checktype);

			// These two TextViews are built in code, not inflated. mTvCarCheckType is attached to
			// mLlCarCheckType only when an item has a non-zero carCheckType.
			holder.mTvSettingEditCarName = new TextView(context);
			OBDUtil.setTextAttr(holder.mTvSettingEditCarName,
					OBDUiActivity.mScreenSize, 3, 2);

			holder.mTvCarCheckType = new TextView(context);
			OBDUtil.setTextAttr(holder.mTvCarCheckType,
					OBDUiActivity.mScreenSize, 3, 2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, because a recycled row may have been bound to an
		// item with a different textColor.
		OBDUtil.setTextAttr(holder.mTvCarType, OBDUiActivity.mScreenSize,
				1, textColor);
		OBDUtil.setTextAttr(holder.mTvCarOfYear, OBDUiActivity.mScreenSize,
				1, textColor);
		OBDUtil.setTextAttr(holder.mTvCarDisplacement,
				OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(holder.mTvSetingEditCarOilType,
				OBDUiActivity.mScreenSize, 1, textColor);

		// The map is unboxed directly, so it must hold a Boolean for this position; a missing
		// entry causes a NullPointerException.
		holder.mCheckBox.setChecked(map.get(position));
		final String carName = (String) ("" + mList.get(position)
				.get("carName").toString());
		// An empty name leaves the text view as it is, which on a recycled row is the name last
		// shown there.
		if (carName.length() != 0) {
			holder.mSettingEditCarName.setText(carName);
		}

		// carCheckType must be stored as an Integer; the cast fails for any other type. A value of
		// 0 skips this block.
		if (((Integer) (mList.get(position).get("carCheckType")))!=0) {

			holder.mTvCarCheckType.setText((String) mList.get(position)
					.get("carCheckType").toString());
			// a recycled row already holds this view
			if (holder.mTvCarCheckType.getParent() == null) {
				holder.mLlCarCheckType.addView(holder.mTvCarCheckType);
			}
		}

		// 设置车型的油类型
		final int diff = (Integer) (mList.get(position).get("carOilType"));
		// carOilType must be an Integer. 0 selects TextString.petrol and 1 selects
		// TextString.diesel; any other value leaves the view's current text.
		if (diff == 0) {
			holder.mTvSetingEditCarOilType.setText(TextString.petrol);
		} else if (diff == 1) {
			holder.mTvSetingEditCarOilType.setText(TextString.diesel);
		}

		// 设置车型
		for (int i = 0; i < OBDReadAllData.mCarIDTypeIconSets.size(); i++) {
			// Each set entry whose car_Id equals carType, ignoring case, is applied, so with
			// duplicate ids the last match wins. With no match, the icon and type label keep their
			// previous content.
			if (mCarType
					.equalsIgnoreCase(OBDReadAllData.mCarIDTypeIconSets.get(i)
							.get("car_Id").toString())) {
				holder.mIvCarIcon.setImageResource((Integer) (OBDReadAllData.mCarIDTypeIconSets
						.get(i).get("car_icons")));
				holder.mTvCarType.setText((String) OBDReadAllData.mCarIDTypeIconSets
						.get(i).get("car_Type"));
			}
		}

		// carYearMode, carDisplacement and carCheckTime are converted with toString, so each must
		// be present in the item map.
		holder.mTvCarOfYear.setText((String) mList.get(position)
				.get("carYearMode").toString());
		holder.mTvCarDisplacement.setText((String) mList.get(position)
				.get("carDisplacement").toString());
		holder.mTvCarCheckTime.setText((String) mList.get(position)
				.get("carCheckTime").toString());
		return convertView;
	}

	/**
	 * Caches one row's views in its tag so recycled rows skip findViewById. mTvSettingEditCarName
	 * is created in getView but never attached to the row.
	 */
	class ViewHolder {

		public TextView mSettingEditCarName;
		public ImageView mIvCarIcon;
		public TextView mTvCarOfYear;
		public TextView mTvCarType;
		public TextView mTvCarDisplacement;
		public TextView mTvSetingEditCarOilType;
		public TextView mTvCarCheckTime;
		public CheckBox mCheckBox;
		public LinearLayout mLlCarCheckType;

		public TextView mTvSettingEditCarName;
		public TextView mTvCarCheckType;

	}
}
