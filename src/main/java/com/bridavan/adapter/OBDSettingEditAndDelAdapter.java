/*
 * Fills a ListView with saved CarInfo rows, each with a check box whose state comes from a map
 * keyed by row position. The constructor builds the map, and initDate marks each current index
 * unchecked; callers read or replace the map through getMap and setMap. getView builds a fresh row
 * on every call. It colours the row differently when the car type and time match those in
 * OBDUiActivity and CurrentData.isEnterSucc is set. It takes the logo and type name from
 * OBDReadAllData.mCarIDTypeIconSets.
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
import com.bridavan.entity.CarInfo;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDMarquee;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 选车工程的编辑布局类  给ListView填充数据 
 * 显示已保存的车辆信息，并以CheckBox标记每条是否选中
 */
public class OBDSettingEditAndDelAdapter extends BaseAdapter {

	private Context context;// 接收上下文对象
	/**
	 * Position to checked flag; getView unboxes map.get(position), so every position shown needs
	 * an entry or a NullPointerException is thrown.
	 */
	private Map<Integer, Boolean> map;
	/**
	 * Item of the row being built, overwritten by each getView call.
	 */
	private CarInfo mItem;
	private ArrayList<CarInfo> mData;
	private LayoutInflater mInflater;
	/**
	 * Last argument handed to OBDUtil.setTextAttr for the type, year, displacement and fuel
	 * fields; recomputed for every row, so one row's value never carries over to the next.
	 */
	private int textColor = 1;

	public OBDSettingEditAndDelAdapter(Context context,
			ArrayList<CarInfo> data) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mData = data;
		map = new HashMap<Integer, Boolean>();
		// Runs once here, so every position present at construction starts unchecked.
		initDate();
	}

	/** 初始化数据 */
	public void initDate() {
		// Writes false for indexes 0 to size-1 only; keys beyond the current size are left as they
		// were, and it goes through getMap so a map installed by setMap is the one filled.
		for (int i = 0; i < mData.size(); i++) {
			getMap().put(i, false);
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

	public Map<Integer, Boolean> getMap() {
		return map;
	}

	public void setMap(Map<Integer, Boolean> map) {
		// getView reads this map directly, so the replacement needs a key for every position in
		// mData.
		this.map = map;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		mItem = mData.get(position);	//获取数据
		
		//拿到此车的车型ID和日期
		String CarTypeID = mItem.getCarTypes(); 
		String carCheckTime = mItem.getTime();
		
		//界面 的 控件 对应 布局 Holder来维护
		SettingEditAndDelViewHolder holder = new SettingEditAndDelViewHolder();	//界面布局维护层
		//对textview的字体颜色设置
		//判断每条编辑布局中的车型和选车工程中进入的车型是否相同，且日期相同，且进入成功
		//相同则使用另一种字体颜色
		if (CarTypeID.equalsIgnoreCase(OBDUiActivity.carTypes) && carCheckTime.equalsIgnoreCase(OBDUiActivity.time) && CurrentData.isEnterSucc) {
			// Both the type and the time must match, ignoring case, and the entry must have
			// succeeded; for example, the same type with a different time falls to 1.
			textColor =  3;
		} else {
			textColor = 1;
		}
		//listView单个item 显示内容
		View settingEditAndDelItem = mInflater.inflate(R.layout.setting_item_edit, null);
		// A new row is inflated on each call and convertView is not reused, so each row gets its
		// own holder and its own freshly styled views.
		holder.mCheckBox = (CheckBox) settingEditAndDelItem.findViewById(R.id.cb_settingEditItem);
		holder.mSettingEditCarName = (OBDMarquee) settingEditAndDelItem.findViewById(R.id.tvSettingEditCarName);
		// The name field always gets 1 as its last argument, so the highlight never applies to it.
		OBDUtil.setTextAttr(holder.mSettingEditCarName,OBDUiActivity.mScreenSize, 1, 1);
		holder.mIvCarIcon = (ImageView) settingEditAndDelItem.findViewById(R.id.ivSettingEditCarLogo);
		holder.mTvCarType = (OBDMarquee) settingEditAndDelItem.findViewById(R.id.tvSettingEditCarType);
		OBDUtil.setTextAttr(holder.mTvCarType,OBDUiActivity.mScreenSize, 1, textColor);
		holder.mTvCarOfYear = (OBDMarquee) settingEditAndDelItem.findViewById(R.id.tvSettingEditCarOfYear);
		OBDUtil.setTextAttr(holder.mTvCarOfYear,OBDUiActivity.mScreenSize, 1, textColor);
		holder.mTvCarDisplacement = (OBDMarquee) settingEditAndDelItem.findViewById(R.id.tvSettingEditCarDisplacement);
		OBDUtil.setTextAttr(holder.mTvCarDisplacement,OBDUiActivity.mScreenSize, 1, textColor);
		holder.mTvSetingEditCarOilType = (OBDMarquee) settingEditAndDelItem.findViewById(R.id.tvSetingEditCarOilType);
		OBDUtil.setTextAttr(holder.mTvSetingEditCarOilType,OBDUiActivity.mScreenSize, 1, textColor);
		holder.mTvCarCheckTime = (OBDMarquee) settingEditAndDelItem.findViewById(R.id.tvSettingEditCarCreatTime);
		// The check time keeps fixed arguments 3 and 2 whatever the row's highlight.
		OBDUtil.setTextAttr(holder.mTvCarCheckTime,OBDUiActivity.mScreenSize, 3, 2);
		holder.mLlCarCheckType = (LinearLayout) settingEditAndDelItem.findViewById(R.id.llSettingEditCarCheckType);
		holder.mTvSettingEditCarName = new TextView(context);
		OBDUtil.setTextAttr(holder.mTvSettingEditCarName,OBDUiActivity.mScreenSize, 3, 2);
		// Created in code rather than found in the layout; it is attached only when the item has a
		// check type.
		holder.mTvCarCheckType = new TextView(context);
		OBDUtil.setTextAttr(holder.mTvCarCheckType,OBDUiActivity.mScreenSize, 3, 2);
		settingEditAndDelItem.setTag(holder);

		// Each row's check box is set from the map on every build, so toggling state lives in the
		// map, not in the view.
		holder.mCheckBox.setChecked(map.get(position));// 选中状态由map中对应位置的值决定
		String settingEditConfigerName = mItem.getCarNames();
		// getCarNames must not return null, since length() is called on it; an empty name shows as
		// an empty string.
		if (settingEditConfigerName.length() != 0) {
			holder.mSettingEditCarName.setText(settingEditConfigerName);
		} else {
			holder.mSettingEditCarName.setText("");
		}

		// The row is new, so the check type label is added at most once per row.
		if (mItem.getCarCheckType() != null) {
			holder.mTvCarCheckType.setText(mItem.getCarCheckType());
			holder.mLlCarCheckType.addView(holder.mTvCarCheckType);
		}
		// 获取车辆的燃料类型
		int oilType = mItem.getCarOil();
		// Only 0 (petrol) and 1 (diesel) set text; any other value leaves the field as the layout
		// defines it.
		if (oilType == 0) {// 汽油 0
			holder.mTvSetingEditCarOilType.setText(TextString.petrol);
		} else if (oilType == 1) {// 柴油1
			holder.mTvSetingEditCarOilType.setText(TextString.diesel);
		}
		// 车型的logo的显示
		for (int i = 0; i < OBDReadAllData.mCarIDTypeIconSets.size(); i++) {
			if (CarTypeID.equalsIgnoreCase(OBDReadAllData.mCarIDTypeIconSets.get(i).get("car_Id").toString())) {
				holder.mIvCarIcon.setImageResource((Integer) OBDReadAllData.mCarIDTypeIconSets.get(i).get("car_icons"));
				holder.mTvCarType.setText((String) ((String) OBDReadAllData.mCarIDTypeIconSets
						.get(i).get("car_Type")));
			}

		}
		holder.mTvCarOfYear.setText(mItem.getCarYearMode());		//车型年款
		holder.mTvCarDisplacement.setText(mItem.getCarPaiLiang());	//发动机排量
		holder.mTvCarCheckTime.setText(mItem.getTime());			//验证此车辆的验证时间
		
		return settingEditAndDelItem;
	}

	//holder布局容器
	class SettingEditAndDelViewHolder {
		public CheckBox mCheckBox;
		public OBDMarquee mSettingEditCarName;
		public ImageView mIvCarIcon;
		public OBDMarquee mTvCarType;
		public OBDMarquee mTvCarOfYear;
		public OBDMarquee mTvCarDisplacement;
		public OBDMarquee mTvSetingEditCarOilType;
		public OBDMarquee mTvCarCheckTime;
		public LinearLayout mLlCarCheckType;
		public TextView mTvSettingEditCarName;
		public TextView mTvCarCheckType;
	}
	
	
}
