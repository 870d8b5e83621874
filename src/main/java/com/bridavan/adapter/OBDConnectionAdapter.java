/*
 * Lists recently connected cars from CarInfo records, showing name, logo, model year, car type,
 * displacement, fuel type, time and check type. The row whose car type and time match
 * OBDUiActivity.carTypes and OBDUiActivity.time while CurrentData.isEnterSucc is set is drawn with
 * text attribute 3 instead of 1. Logo and type name come from OBDReadAllData.mCarIDTypeIconSets,
 * matched on the "car_Id" key against the car's type. A holder kept in each row's tag carries the
 * views between binds; the check-type TextView is created in code and attached on demand.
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

/**
 * 最近连接车辆适配器
 *
 */
public class OBDConnectionAdapter extends BaseAdapter {
	
	private Context context;
	private List<CarInfo> data;
	private LayoutInflater mLayoutInflater;
	/**
	 * Shared across rows but recomputed at the start of each getView before any use, so it only
	 * ever holds the value for the row being bound.
	 */
	private int textColor = 1;
	
	public OBDConnectionAdapter(Context context,List<CarInfo> data){
		this.context = context;
		this.data = data;
		
		mLayoutInflater = LayoutInflater.from(context);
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
		ConnectionViewHolder holder = null;
		// getCarTypes() and getTime() must return non-null, because equalsIgnoreCase is called on
		// them.
		CarInfo item = data.get(position);
		// The highlight colour is decided for every row, so a recycled view takes the colour of
		// the car it now shows.
		// 当前已连接的车辆使用高亮颜色
		if (item.getCarTypes().equalsIgnoreCase(OBDUiActivity.carTypes)
				&& item.getTime().equalsIgnoreCase(OBDUiActivity.time) && CurrentData.isEnterSucc) {
			textColor = 3;
		} else {
			textColor = 1;
		}
		if(convertView == null){
			
			holder = new ConnectionViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.connection_item, null);
			//车名
			holder.carName = (OBDMarquee) convertView.findViewById(R.id.tvCarName);
			OBDUtil.setTextAttr(holder.carName, OBDUiActivity.mScreenSize, 1, 1);
			//车标
			holder.carLogo = (ImageView) convertView.findViewById(R.id.ivCarLogo);
			
			//生产年款
			
			holder.carOfYear = (TextView) convertView.findViewById(R.id.tvCar0fYear);
			// 车形
			holder.carType = (OBDMarquee) convertView.findViewById(R.id.tvCarType);
			
			
			holder.carDisplacement = (TextView) convertView.findViewById(R.id.tvCarDisplacement);
			
			holder.carOilType = (OBDMarquee) convertView.findViewById(R.id.tvCarOilType);
			
			holder.carCreatTime = (OBDMarquee) convertView.findViewById(R.id.tvCarCreatTime);
			OBDUtil.setTextAttr(holder.carCreatTime, OBDUiActivity.mScreenSize, 3, 2);
			
			holder.tvCarName = new TextView(context);
			OBDUtil.setTextAttr(holder.tvCarName, OBDUiActivity.mScreenSize, 3, 2);
			
			holder.llCarCheckType=(LinearLayout) convertView.findViewById(R.id.llCarCheckType);
			// Created in code rather than inflated, and only attached to llCarCheckType once the
			// car has a check type.
			holder.tvCarCheckType = new TextView(context);
			OBDUtil.setTextAttr(holder.tvCarCheckType, OBDUiActivity.mScreenSize, 3, 2);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ConnectionViewHolder) convertView.getTag();
		}
		// Applied on every bind, unlike the inflation-time styling, because the colour depends on
		// which car the row now shows.
		OBDUtil.setTextAttr(holder.carOfYear, OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(holder.carType, OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(holder.carDisplacement, OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(holder.carOilType, OBDUiActivity.mScreenSize, 1, textColor);
		
			// getCarNames() must not be null, because its length is read; an empty name sets an
			// empty text.
			if (item.getCarNames().length()!=0) {
				holder.carName.setText(item.getCarNames());
			} else {
				holder.carName.setText("");
			}
		//车检测项目
			if (item.getCarCheckType() != null) {
				holder.tvCarCheckType.setText(item.getCarCheckType());
				// addView throws if the view already has a parent, so the TextView is attached
				// only the first time a row shows a check type.
				if (holder.tvCarCheckType.getParent() == null) {
					holder.llCarCheckType.addView(holder.tvCarCheckType);
				}
			}
			//车标及车形
			String  car_TypeID = item.getCarTypes();
			// Scans every entry; each one whose "car_Id" matches sets the logo and type text
			// again, so the last match wins.
			for (int num = 0; num < OBDReadAllData.mCarIDTypeIconSets.size(); num++) {
				
				if (car_TypeID.equalsIgnoreCase(
						OBDReadAllData.mCarIDTypeIconSets.get(num)
								.get("car_Id").toString())) {
					
					holder.carLogo.setImageResource((Integer) OBDReadAllData.mCarIDTypeIconSets.get(num)
							.get("car_icons"));
					holder.carType.setText((String) OBDReadAllData.mCarIDTypeIconSets.get(num)
							.get("car_Type"));
				}
			}
			
		// Year and displacement are copied directly; after them, fuel code 0 shows
		// TextString.petrol, 1 shows TextString.diesel, and any other code sets no fuel text.
		holder.carOfYear.setText(item.getCarYearMode());
		holder.carDisplacement.setText(item.getCarPaiLiang());
		//车辆汽油或柴油
		if(item.getCarOil() == 0)
			holder.carOilType.setText(TextString.petrol);
		else if(item.getCarOil() == 1)
			holder.carOilType.setText(TextString.diesel);
		holder.carCreatTime.setText(item.getTime());
		
		return convertView;
	}

	
	/**
	 * Keeps one row's views; tvCarCheckType is reused across binds so it is added to
	 * llCarCheckType at most once.
	 */
	class ConnectionViewHolder{
		
		public OBDMarquee carName;
		public ImageView carLogo;
		public TextView carOfYear;
		public OBDMarquee carType;
		public TextView carDisplacement;
		public OBDMarquee carOilType;
		public OBDMarquee carCreatTime;
		public TextView tvCarName;
		public LinearLayout llCarCheckType;
		public TextView tvCarCheckType;
		
	}
}
