/*
 * Lists saved vehicle history entries, one row per CarInfo, reusing rows through a
 * HistoryViewHolder kept in the view tag. Each bind picks a text colour and restyles four fields
 * with it. It then fills the name, year, displacement, time and fuel label, and looks up the logo
 * and type text by matching the entry's car type against OBDReadAllData.mCarIDTypeIconSets. The
 * check-type label is a TextView built in code and attached to its container the first time the
 * entry has a check type.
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

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarInfo;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDMarquee;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.List;

public class OBDHistoryAdapter extends BaseAdapter {

	private Context context;// 运行上下文

	private List<CarInfo> data;// 信息集合

	private LayoutInflater mLayoutInflater;
	/**
	 * Colour code for the row being bound; rewritten at the start of every getView, so its value
	 * carries nothing between calls.
	 */
	private int textColor = 1;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 */
	public OBDHistoryAdapter(Context context, List<CarInfo> data) {

		// 根据读取到的车辆信息集合和LayoutInflater进行初始化操作
		this.context = context;
		this.data = data;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 根据position获取CarInfo
		CarInfo carInfo = data.get(position);

		HistoryViewHolder viewHolder = null;

		// The colour is decided for every row, so a recycled row takes the colour of its new entry.
		// 改变当前进入的车型信息字体颜色
		if(carInfo.getCarTypes().equalsIgnoreCase(OBDUiActivity.carTypes) && carInfo.getTime().equalsIgnoreCase(OBDUiActivity.time)&&CurrentData.isEnterSucc){
			// Code 3 marks the entry whose car type and time match OBDUiActivity's current ones,
			// compared ignoring case, while CurrentData.isEnterSucc is set.
			textColor = 3;
		}else {
			textColor = 1;
		}

		if (convertView == null) {
			// 构造ViewHolder
			viewHolder = new HistoryViewHolder();
			
			// 布局填充器
			LinearLayout mLinearLayout = (LinearLayout) mLayoutInflater.inflate(
					R.layout.history_item, null);
			// 初始化每个Item布局上的控件

			// carName
			viewHolder.mHistoryCarName = (OBDMarquee) mLinearLayout
					.findViewById(R.id.tvHistoryCarName);
			// 设置文本属性
			OBDUtil.setTextAttr(viewHolder.mHistoryCarName,
					OBDUiActivity.mScreenSize, 1, 1);

			// carLogo
			viewHolder.carLogo = (ImageView) mLinearLayout
					.findViewById(R.id.ivHistoryCarLogo);

			// carType
			viewHolder.carType = (OBDMarquee) mLinearLayout
					.findViewById(R.id.tvHistoryCarType);

			// carOfYear
			viewHolder.carOfYear = (OBDMarquee) mLinearLayout
					.findViewById(R.id.tvHistoryCar0fYear);

			// carDisplacement
			viewHolder.carDisplacement = (OBDMarquee) mLinearLayout
					.findViewById(R.id.tvHistoryCarDisplacement);

			// carOilType
			viewHolder.carOilType = (OBDMarquee) mLinearLayout
					.findViewById(R.id.tvHistoryCarOilType);

			// carCreatTime
			viewHolder.carCreatTime = (OBDMarquee) mLinearLayout
					.findViewById(R.id.tvHistoryCarCreatTime);
			// 设置字体属性
			OBDUtil.setTextAttr(viewHolder.carCreatTime,
					OBDUiActivity.mScreenSize, 3, 2);

			// carCheckType
			viewHolder.carCheckType = (LinearLayout) mLinearLayout
					.findViewById(R.id.llHistoryCarCheckType);

			// tvCarCheckType
			viewHolder.tvCarCheckType = new TextView(context);
			// 设置字体属性
			OBDUtil.setTextAttr(viewHolder.tvCarCheckType,
					OBDUiActivity.mScreenSize, 3, 2);

			// The inflated LinearLayout becomes the row; the name and creation time are styled
			// only here, while the four fields below are restyled on every bind.
			convertView = mLinearLayout;
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (HistoryViewHolder) convertView.getTag();
		}
		// 新建和复用的View都按当前车型设置字体颜色
		OBDUtil.setTextAttr(viewHolder.carType, OBDUiActivity.mScreenSize,
				1, textColor);
		OBDUtil.setTextAttr(viewHolder.carOfYear,
				OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(viewHolder.carDisplacement,
				OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(viewHolder.carOilType,
				OBDUiActivity.mScreenSize, 1, textColor);

		if (carInfo.getCarNames().length() != 0) {
			// 赋值carName
			viewHolder.mHistoryCarName.setText(carInfo.getCarNames());
		} else {
			viewHolder.mHistoryCarName.setText("");
		}

		// Every icon entry is scanned with no break, so if several share a car_Id the last one
		// wins; with no match the logo and type text are left untouched.
		String carname = data.get(position).getCarTypes();

		// 循环遍历匹配车辆图标
		for (int i = 0; i < OBDReadAllData.mCarIDTypeIconSets.size(); i++) {
			// 库中有对应车型的情况
			if (carname.equalsIgnoreCase((String) (OBDReadAllData.mCarIDTypeIconSets
					.get(i).get("car_Id").toString()))) {

				// 显示图标
				viewHolder.carLogo.setImageResource((Integer) (OBDReadAllData.mCarIDTypeIconSets
						.get(i).get("car_icons")));
				// carType
				viewHolder.carType.setText((String) OBDReadAllData.mCarIDTypeIconSets
						.get(i).get("car_Type"));
			}
		}

		// carCheckType
		if (carInfo.getCarCheckType() != null) {
			// 车型动态查询的名称（系统检测或动态检测）
			viewHolder.tvCarCheckType.setText(carInfo.getCarCheckType());
			// 复用的View中该控件已添加过
			if (viewHolder.tvCarCheckType.getParent() == null) {
				// Added only once per holder; later binds just change its text.
				viewHolder.carCheckType.addView(viewHolder.tvCarCheckType);
			}
		}

		// carOilType
		if (data.get(position).getCarOil() == 0) {
			// Only fuel codes 0 and 1 set a label.
			viewHolder.carOilType.setText(TextString.petrol);// 汽油

		} else if (data.get(position).getCarOil() == 1) {
			viewHolder.carOilType.setText(TextString.diesel);// 柴油
		}

		// carOfYear
		viewHolder.carOfYear.setText((carInfo.getCarYearMode()));
		// caDisplacement
		viewHolder.carDisplacement.setText((carInfo.getCarPaiLiang()));
		// carCreatTime
		viewHolder.carCreatTime.setText((carInfo.getTime()));

		return convertView;
	}

	// 使用ViewHolder使ListView的页面得到优化
	class HistoryViewHolder {

		/**
		 * Container that receives tvCarCheckType at runtime.
		 */
		public LinearLayout carCheckType;

		// 以下是记录车辆的图片信息和汉字描述的信息
		/**
		 * 车辆Logo
		 */
		public ImageView carLogo;

		/**
		 * 车辆类型
		 */
		public OBDMarquee carType;

		/**
		 * 车辆名称
		 */
		public OBDMarquee mHistoryCarName;

		/**
		 * 车辆年限
		 */
		public OBDMarquee carOfYear;

		/**
		 * 车辆燃油类型 汽油0，柴油1
		 */
		public OBDMarquee carOilType;

		/**
		 * 车辆排量
		 */
		public OBDMarquee carDisplacement;

		/**
		 * 车辆检测/入口时间
		 */
		public OBDMarquee carCreatTime;

		/**
		 * 车型检测动态查询的选择
		 */
		public TextView tvCarCheckType;
	}
}
