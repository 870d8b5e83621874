/*
 * Lists saved CarInfo entries as rows of car name, brand logo and type, model year, displacement,
 * fuel type, creation time and an optional check-type label, each with a checkbox marking the
 * default car. getView colours the detail fields by whether the row matches OBDUiActivity.carTypes
 * and OBDUiActivity.time while CurrentData.isEnterSucc is true, ticks the checkbox when the row's
 * numeric flag equals defaultCarType, and looks up logo and type name in
 * OBDReadAllData.mCarIDTypeIconSets. Tapping a checkbox makes that entry's flag the new
 * defaultCarType, saves it through OBDReadAllData.mCarUserDAO.updateDefaultCarType and rebinds
 * every row so only the new default stays ticked.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarUser;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDMarquee;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.List;

public class OBDSettingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<CarInfo> data;

	/**
	 * textColor is shared across rows and is set again for each row as it is bound.
	 */
	private int textColor = 1;
	/**
	 * Compared with each row's parsed flag to decide which checkbox is ticked; the constructor
	 * replaces the -1 and the click listener changes it.
	 */
	private int defaultCarType = -1;

	public OBDSettingAdapter(Context context, List<CarInfo> data,
			int defaultCarType) {
		this.context = context;
		this.data = data;
		this.defaultCarType = defaultCarType;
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
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SettingViewHolder settingViewHolder = null;

		CarInfo carInfo = data.get(position);
		// The flag must parse as an int here; a non-numeric flag makes Integer.valueOf throw
		// NumberFormatException.
		int carInfoFlag = Integer.valueOf(carInfo.getCarInfoFlag());

		// A row is highlighted when its car type and time match the vehicle in use and entry
		// succeeded; a recycled row is recoloured for the car it now shows.
		if (carInfo.getCarTypes().equalsIgnoreCase(OBDUiActivity.carTypes)
				&& carInfo.getTime().equalsIgnoreCase(OBDUiActivity.time)
				&& CurrentData.isEnterSucc) {
			textColor = 3;
		} else {
			textColor = 1;
		}

		if (convertView == null) {
			settingViewHolder = new SettingViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.setting_child_item,
					null);

			settingViewHolder.mSettingCarName = ((OBDMarquee) convertView
					.findViewById(R.id.tvSetingCarName));
			OBDUtil.setTextAttr(settingViewHolder.mSettingCarName,
					OBDUiActivity.mScreenSize, 1, 1);

			settingViewHolder.carLogo = ((ImageView) convertView
					.findViewById(R.id.ivSetingCarLogo));

			settingViewHolder.carType = ((OBDMarquee) convertView
					.findViewById(R.id.tvSetingCarType));

			settingViewHolder.carOfYear = ((OBDMarquee) convertView
					.findViewById(R.id.tvSetingCar0fYear));

			settingViewHolder.carDisplacement = ((OBDMarquee) convertView
					.findViewById(R.id.tvSetingCarDisplacement));

			settingViewHolder.carOilType = ((OBDMarquee) convertView
					.findViewById(R.id.tvSetingCarOilType));

			settingViewHolder.carCreatTime = ((OBDMarquee) convertView
					.findViewById(R.id.tvSetingCarCreatTime));
			OBDUtil.setTextAttr(settingViewHolder.carCreatTime,
					OBDUiActivity.mScreenSize, 3, 2);

			settingViewHolder.tvCarName = new TextView(context);
			OBDUtil.setTextAttr(settingViewHolder.tvCarName,
					OBDUiActivity.mScreenSize, 3, 2);

			settingViewHolder.carCheckType = ((LinearLayout) convertView
					.findViewById(R.id.llSetingCarCheckType));

			// Created in code, not found in the layout; it is added to the carCheckType container
			// later only when the entry has a check type.
			settingViewHolder.tvCarCheckType = new TextView(context);
			OBDUtil.setTextAttr(settingViewHolder.tvCarCheckType,
					OBDUiActivity.mScreenSize, 3, 2);

			settingViewHolder.carCheckBox = ((CheckBox) convertView
					.findViewById(R.id.cbSettingCar));

			convertView.setTag(settingViewHolder);
		} else {
			settingViewHolder = (SettingViewHolder) convertView.getTag();
		}
		// These four fields are restyled on every bind because their colour depends on the row now
		// shown.
		OBDUtil.setTextAttr(settingViewHolder.carType,
				OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(settingViewHolder.carOfYear,
				OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(settingViewHolder.carDisplacement,
				OBDUiActivity.mScreenSize, 1, textColor);
		OBDUtil.setTextAttr(settingViewHolder.carOilType,
				OBDUiActivity.mScreenSize, 1, textColor);

		// Set on every bind, since a recycled checkbox still shows the previous row's state.
		if (carInfoFlag == defaultCarType) {
			settingViewHolder.carCheckBox.setChecked(true);
		} else {
			settingViewHolder.carCheckBox.setChecked(false);
		}

		// An empty name skips setText, so the name view keeps whatever it last displayed.
		if (carInfo.getCarNames().length() != 0) {
			settingViewHolder.mSettingCarName.setText(carInfo.getCarNames());
		}

		if (carInfo.getCarCheckType() != null) {
			settingViewHolder.tvCarCheckType.setText(carInfo.getCarCheckType());
			// a recycled row already holds this view
			if (settingViewHolder.tvCarCheckType.getParent() == null) {
				settingViewHolder.carCheckType
						.addView(settingViewHolder.tvCarCheckType);
			}
		}

		// A fuel code of 0 shows petrol and 1 shows diesel; any other value leaves the text as it
		// was.
		if (carInfo.getCarOil() == 0) {
			settingViewHolder.carOilType.setText(TextString.petrol);
		} else if (carInfo.getCarOil() == 1) {
			settingViewHolder.carOilType.setText(TextString.diesel);
		}

		String carType = carInfo.getCarTypes();
		// Each map in mCarIDTypeIconSets is read under the keys car_Id, car_icons and car_Type;
		// the match ignores case, so a carTypes of "x" matches a car_Id of "X", and with no break
		// a later match overwrites an earlier one.
		for (int i = 0; i < OBDReadAllData.mCarIDTypeIconSets.size(); i++) {

			if (carType.equalsIgnoreCase(OBDReadAllData.mCarIDTypeIconSets.get(
					i).get("car_Id").toString())) {

				settingViewHolder.carLogo
						.setImageResource((Integer) OBDReadAllData.mCarIDTypeIconSets
								.get(i).get("car_icons"));

				settingViewHolder.carType
						.setText((String) OBDReadAllData.mCarIDTypeIconSets
								.get(i).get("car_Type"));
			}
		}

		settingViewHolder.carOfYear.setText(carInfo.getCarYearMode());
		settingViewHolder.carDisplacement.setText(carInfo.getCarPaiLiang());
		settingViewHolder.carCreatTime.setText(carInfo.getTime());

		// A new listener is attached on each bind so a recycled checkbox acts on the CarInfo it
		// now shows.
		settingViewHolder.carCheckBox
				.setOnClickListener(new MyCheckBoxClickLinstener(carInfo));

		return convertView;
	}

	/**
	 * Caches one row's views; tvCarName and tvCarCheckType are built in code rather than taken
	 * from the layout.
	 */
	class SettingViewHolder {
		/*
		 * carName （车型名称），carType（车型），carOfYear（车型年限）， carDisplacement
		 * （车辆排量），carOilType（车辆机油类型），carCreatTime（创建时间）
		 */
		public OBDMarquee mSettingCarName;
		public OBDMarquee carType;
		public OBDMarquee carOfYear;
		public OBDMarquee carDisplacement;
		public OBDMarquee carOilType;
		public OBDMarquee carCreatTime;
		public ImageView carLogo;
		public TextView tvCarName;
		public LinearLayout carCheckType;
		public TextView tvCarCheckType;
		public CheckBox carCheckBox;
	}

	// 单选按钮
	class MyCheckBoxChangeListtener implements CompoundButton.OnCheckedChangeListener {
		private CarInfo mCarInfo;

		public MyCheckBoxChangeListtener(CarInfo carInfo) {
			this.mCarInfo = carInfo;
		}

		/**
		 * When a box turns checked with a numeric flag that differs from the current default, that
		 * flag becomes defaultCarType and is saved; the list is not refreshed here.
		 */
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (arg1) {
				if (isNumber(mCarInfo.getCarInfoFlag())) {
					int carType2 = Integer.parseInt(mCarInfo.getCarInfoFlag());
					if (OBDSettingAdapter.this.defaultCarType == carType2) {
						return;
					}
					OBDSettingAdapter.this.defaultCarType = carType2;

					CarUser carUser = new CarUser();
					carUser.setDefaultCarType(OBDSettingAdapter.this.defaultCarType);
					OBDReadAllData.mCarUserDAO.updateDefaultCarType(carUser);
				}
			}
		}

	}

	/**
	 * Attached to each row's checkbox in getView.
	 */
	class MyCheckBoxClickLinstener implements View.OnClickListener {
		private CarInfo mCarInfo;

		public MyCheckBoxClickLinstener(CarInfo carInfo) {
			this.mCarInfo = carInfo;
		}

		@Override
		public void onClick(View v) {
			// A flag that does not parse as an int leaves the default unchanged.
			if (isNumber(mCarInfo.getCarInfoFlag())) {
				int carType2 = Integer.parseInt(mCarInfo.getCarInfoFlag());
				// Clicking a CompoundButton toggles it before onClick runs, so re-ticking keeps
				// the current default's box checked instead of letting it clear.
				if (OBDSettingAdapter.this.defaultCarType == carType2) {
					((CompoundButton) v).setChecked(true);
					return;
				}
				OBDSettingAdapter.this.defaultCarType = carType2;

				CarUser carUser = new CarUser();
				carUser.setDefaultCarType(OBDSettingAdapter.this.defaultCarType);
				OBDReadAllData.mCarUserDAO.updateDefaultCarType(carUser);
				// Rebinding all rows clears the tick on the previous default, because getView
				// compares every flag with the new defaultCarType.
				OBDSettingAdapter.this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns true only when Integer.parseInt succeeds; a null or non-numeric string throws
	 * NumberFormatException and gives false after its stack trace is printed.
	 */
	private boolean isNumber(String num) {
		try {
			Integer.parseInt(num);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

}
