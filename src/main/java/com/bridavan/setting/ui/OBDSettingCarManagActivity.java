/*
 * Shows one car, chosen by the "carInfoFlag" extra: its basic info rows and two editable
 * parameters, the fuel consumption coefficient and the total weight. onCreate must run getData,
 * then init, then setValue, because setValue reads both the loaded car and the found views. Each
 * parameter row starts its editor for a result and passes it the value shown now. onActivityResult
 * writes the returned value into mCarSetting, inserting a settings row the first time and updating
 * it afterwards, and then redraws the screen.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSetting;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDCarBasicInfoItemView;
import com.bridavan.widget.OBDSettingItemView1;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
 * 车辆管理：一辆车（extra carInfoFlag）的基本信息，以及油耗系数和总重量两个参数。参数由各自的编辑界面返回后存入 carSetting
 */
public class OBDSettingCarManagActivity extends Activity {

	/**
	 * The request codes tell onActivityResult which editor has returned.
	 */
	private static final int REQUEST_FUEL_CONSUMPTION = 1;
	private static final int REQUEST_TOTAL_WEIGHT = 2;

	private TextView mTvSettingCarManagTitle;
	private TextView mTvSettingCarManagParameter;
	private OBDCarBasicInfoItemView mVModel;
	private OBDCarBasicInfoItemView mVYear;
	private OBDCarBasicInfoItemView mVDisplacement;
	private OBDCarBasicInfoItemView mVEngine;
	private OBDCarBasicInfoItemView mVTime;
	private OBDSettingItemView1 mVFuelConsumptionParameter;
	private OBDSettingItemView1 mVTotalWeightParameter;

	/**
	 * Key of this car in every lookup below, and the flag stored on the settings row.
	 */
	private String carInfoFlag;
	private CarInfo mCarInfo;
	/**
	 * Null while the car has no settings row; onActivityResult chooses between insert and update
	 * on this.
	 */
	private CarSetting mCarSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_car_manag);
		// Both OBDSettingActivity and OBDUtil.gotoSettingActivity put the flag under this key.
		carInfoFlag = getIntent().getStringExtra("carInfoFlag");
		getData();
		init();
		setValue();
	}

	private void getData() {
		// The DAO lookups take an entity that holds only the flag as the query.
		mCarInfo = new CarInfo();
		mCarInfo.setCarInfoFlag(carInfoFlag);
		mCarInfo = OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(mCarInfo);
		CarSetting carSetting = new CarSetting();
		carSetting.setCarInfoFlag(carInfoFlag);
		// This may return null for a car whose parameters were never saved.
		mCarSetting = OBDReadAllData.mCarSettingDAO.findCarSetting(carSetting);
	}

	private void init() {
		mTvSettingCarManagTitle = (TextView) findViewById(R.id.tv_settingCarManagTitle);
		OBDUtil.setTextAttr(mTvSettingCarManagTitle, OBDUiActivity.mScreenSize, 1, 1);
		mTvSettingCarManagParameter = (TextView) findViewById(R.id.tv_settingCarManagParameter);
		OBDUtil.setTextAttr(mTvSettingCarManagParameter, OBDUiActivity.mScreenSize, 3, 2);
		mVModel = (OBDCarBasicInfoItemView) findViewById(R.id.v_settingCarManagModel);
		mVYear = (OBDCarBasicInfoItemView) findViewById(R.id.v_settingCarManagYear);
		mVDisplacement = (OBDCarBasicInfoItemView) findViewById(R.id.v_settingCarManagDisplacement);
		mVEngine = (OBDCarBasicInfoItemView) findViewById(R.id.v_settingCarManagEngine);
		mVTime = (OBDCarBasicInfoItemView) findViewById(R.id.v_settingCarManagTime);
		mVFuelConsumptionParameter = (OBDSettingItemView1) findViewById(R.id.v_settingCarManagFuelConsumptionParameter);
		mVTotalWeightParameter = (OBDSettingItemView1) findViewById(R.id.v_settingCarManagTotalWeightParameter);

		// Each editor gets the current value and returns the new one to onActivityResult.
		mVFuelConsumptionParameter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OBDSettingCarManagActivity.this,
						OBDSettingFuelConsumptionParameterActivity.class);
				// Each editor has its own extra key for the starting value, so the two keys must
				// match what each editor reads.
				intent.putExtra("mTV_setting_fuelConsumptionParameter",
						mVFuelConsumptionParameter.getValueText());
				startActivityForResult(intent, REQUEST_FUEL_CONSUMPTION);
			}
		});
		mVTotalWeightParameter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OBDSettingCarManagActivity.this,
						OBDSettingTotalWeightParameterActivity.class);
				intent.putExtra("mTvSettingTotalWeightParameter",
						mVTotalWeightParameter.getValueText());
				startActivityForResult(intent, REQUEST_TOTAL_WEIGHT);
			}
		});
	}

	private void setValue() {
		mTvSettingCarManagTitle.setText(TextString.vehicleManager);
		mTvSettingCarManagParameter.setText(TextString.parameter);

		mVModel.setText1(TextString.vehicleModel);
		// The car's type id is compared, ignoring case, with each entry's "car_Id", and a match
		// writes that entry's "car_Type". The loop does not stop, so the last match wins, and with
		// no match the model text is left as it was.
		for (int i = 0; i < OBDReadAllData.mCarIDTypeIconSets.size(); i++) {
			if (mCarInfo.getCarTypes().equalsIgnoreCase(
					OBDReadAllData.mCarIDTypeIconSets.get(i).get("car_Id").toString())) {
				mVModel.setText2((String) OBDReadAllData.mCarIDTypeIconSets.get(i).get("car_Type"));
			}
		}
		mVYear.setText1(TextString.year);
		mVYear.setText2(mCarInfo.getCarYearMode());
		mVDisplacement.setText1(TextString.displacement);
		mVDisplacement.setText2(mCarInfo.getCarPaiLiang());
		mVEngine.setText1(TextString.engine);
		// carOil 0 shows petrol; any other value shows diesel.
		mVEngine.setText2(mCarInfo.getCarOil() == 0 ? TextString.petrol : TextString.diesel);
		mVTime.setText1(TextString.time);
		mVTime.setText2(mCarInfo.getTime());

		mVFuelConsumptionParameter.setNameText(TextString.fuelConsumpCoefficient);
		mVFuelConsumptionParameter.setTextImg(">");
		mVTotalWeightParameter.setNameText(TextString.totalWeight);
		mVTotalWeightParameter.setTextImg(">");
		// With no settings row the two value texts are not set, and an editor opened then receives
		// whatever getValueText returns.
		if (mCarSetting != null) {
			mVFuelConsumptionParameter.setValueText(mCarSetting.getCarFuelConsumptionParameterValue());
			mVTotalWeightParameter.setValueText(mCarSetting.getCarTotalWeightValue());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or a missing result intent leaves both the database and the screen
		// unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// A car without a settings row gets one on its first save.
		boolean isNew = mCarSetting == null;
		if (isNew) {
			mCarSetting = new CarSetting();
		}
		// The flag is set on every save, so a newly created row is tied to this car.
		mCarSetting.setCarInfoFlag(carInfoFlag);
		if (requestCode == REQUEST_FUEL_CONSUMPTION) {
			// The coefficient is stored twice, as text and as a number: 1.2f becomes "1.2" and
			// 1.2. A missing extra falls back to 1.0.
			float fuelConsumptionParameter = data.getFloatExtra("mFuelConsumptionParameter", 1.0f);
			mCarSetting.setCarFuelConsumptionParameterValue(String.valueOf(fuelConsumptionParameter));
			mCarSetting.setCarFuelConsumptionParameterParameter(fuelConsumptionParameter);
		} else if (requestCode == REQUEST_TOTAL_WEIGHT) {
			// 1500 is stored as "1500" and 1500; a missing extra falls back to 1400.
			int totalWeightParameter = data.getIntExtra("mTotalWeightParameter", 1400);
			mCarSetting.setCarTotalWeightValue(String.valueOf(totalWeightParameter));
			mCarSetting.setCarTotalWeightParameter(totalWeightParameter);
		}
		// After the insert mCarSetting is no longer null, so the next result on this screen takes
		// the update path.
		if (isNew) {
			OBDReadAllData.mCarSettingDAO.insertCarSetting(mCarSetting);
		} else {
			OBDReadAllData.mCarSettingDAO.updateCarSetting(mCarSetting);
		}
		// setValue rewrites every row, including the value just saved.
		setValue();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
