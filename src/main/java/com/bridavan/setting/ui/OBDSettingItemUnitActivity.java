/*
 * Shows the metric, US and UK unit systems as radio buttons above a list of five quantities with
 * the unit each system uses. onCreate reads the saved unit flag, wires the buttons, then fills the
 * texts and the list. Filling the list also writes the selected system back to the unit settings
 * record. A click sets the new flag and rebuilds the list. When the system moves between metric
 * and US/UK, the click also rescales the stored speed alarm value through
 * OBDSettingSpeedDriveAlarm. unitFlag is the state shared by the click handler, the list builder
 * and the database writer.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDSettingItemUnitAdapter;
import com.bridavan.entity.CarSettingUnit;
import com.bridavan.util.OBDDataUtil;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDSettingItemUnitActivity extends Activity {
	
	private TextView mSettingItemUnitTitleTv;
	private RadioButton mSettingItemUnitMetricRd;
	private RadioButton mSettingItemUnitUSRd;
	private RadioButton mSettingItemUnitUKRd;
	private ListView mSettingItemUnitLv;
	
	/**
	 * -1 means no settings record was found; then no button is checked, the list shows blank units
	 * and nothing is written.
	 */
	private int unitFlag = -1;//metric(0),US(1) or UK(2)
	
	private ArrayList<HashMap<String, String>> mData;
	private OBDSettingItemUnitAdapter mAdapter;
	
	/**
	 * Assigned by updateSystemUnit to one of the OBDDataUtil unit arrays; stays null while
	 * unitFlag is -1.
	 */
	String[] unitIDs;
	/**
	 * Order matters: entry i is paired with element i of the chosen unit array, and
	 * updateSystemUnit reads indices 0 to 4 in this same order of distance, speed, fuel, fuel
	 * consumption and weight.
	 */
	String[] names = { TextString.distanceUnit, TextString.speedUnit,
			TextString.fuelUnit, TextString.fuelConsumptionUnit, TextString.weightUnit };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_item_unit);
		
		// The order is required: getData sets unitFlag, initView finds the views, and setValue
		// needs both to check a button and build the list.
		getData();
		initView();
		setValue();
	}
	
	
	public void getData(){
		CarSettingUnit carSettingUnit = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit();
		if(carSettingUnit != null){
			unitFlag = carSettingUnit.getUnitFlag();
		}else{
			unitFlag = -1;
		}
	}
	
	public void initView(){
		mSettingItemUnitTitleTv = (TextView) findViewById(R.id.tv_setting_item_unit_title);
		mSettingItemUnitMetricRd = (RadioButton) findViewById(R.id.rb_setting_item_unit_metric);
		mSettingItemUnitUSRd = (RadioButton) findViewById(R.id.rb_setting_item_unit_us);
		mSettingItemUnitUKRd = (RadioButton) findViewById(R.id.rb_setting_item_unit_uk);
		mSettingItemUnitLv = (ListView) findViewById(R.id.lv_setting_item_unit);
		
		OBDUtil.setTextAttr(mSettingItemUnitTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mSettingItemUnitMetricRd, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mSettingItemUnitUSRd, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mSettingItemUnitUKRd, OBDUiActivity.mScreenSize, 3, 1);
		
		// Each button gets its own listener object, but all of them write the activity's single
		// unitFlag.
		mSettingItemUnitMetricRd.setOnClickListener(getClickListener());
		mSettingItemUnitUSRd.setOnClickListener(getClickListener());
		mSettingItemUnitUKRd.setOnClickListener(getClickListener());
		
	}
	
	public View.OnClickListener getClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DebugInfo.isDebug()) {
					System.out.println("OBDSettingItemUnitActivity getClickListener");
				}
				int mSpeedDriveAlarmValues =0;
				int mOldUnitFlag = 0;
				// The record is re-read on every click instead of trusting unitFlag, so the old
				// flag and alarm value are what is stored now; with no record both stay 0, which
				// counts as metric.
				CarSettingUnit carSettingUnit = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit();
				if (carSettingUnit != null){
					mSpeedDriveAlarmValues = carSettingUnit.getCarSpeedDriveAlarmParameter();
					if (DebugInfo.isDebug()) {
						System.out.println("OBDSettingSpeedDriveAlarm mSpeedDriveAlarmValues = "+ mSpeedDriveAlarmValues);
					}
					mOldUnitFlag = carSettingUnit.getUnitFlag();
				}
				
				switch (v.getId()) {
				case R.id.rb_setting_item_unit_metric://metric
					unitFlag = 0;
					// setListViewValue also persists the new flag, so the unit record is updated
					// before the alarm value is rescaled.
					setListViewValue();
					// Rescales only when coming from US or UK; a repeated metric click leaves the
					// alarm value alone.
					if (mOldUnitFlag == 1 || mOldUnitFlag == 2) {
						// Example: a stored alarm value of 50 gives (int)(50 * 1.6093) =
						// (int)80.465 = 80; the cast truncates toward zero.
						int length = (int) (mSpeedDriveAlarmValues * 1.6093);
						// A negative stored value is saved as 0.
						if (length < 0) {
							length = 0;
						}
						OBDSettingSpeedDriveAlarm.updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x08", length);
					}
					break;
				case R.id.rb_setting_item_unit_us://us

					unitFlag = 1;
					setListViewValue();
					// Rescales only when coming from metric, so switching between US and UK keeps
					// the value. Example: 80 / 1.6093 = 49.71, truncated to 49, so going US 50 to
					// metric and back ends at 49.
					if (mOldUnitFlag == 0) {
						int length = (int) (mSpeedDriveAlarmValues / 1.6093);
						if (length < 0) {
							length = 0;
						}
						OBDSettingSpeedDriveAlarm.updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x08", length);
					}
					break;
				case R.id.rb_setting_item_unit_uk://uk
					unitFlag = 2;
					setListViewValue();
					// Same rule as the US branch: only a change from metric divides the value.
					if (mOldUnitFlag == 0) {
						int length = (int) (mSpeedDriveAlarmValues / 1.6093);
						if (length < 0) {
							length = 0;
						}
						OBDSettingSpeedDriveAlarm.updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x08", length);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	public void setValue(){
		mSettingItemUnitTitleTv.setText(TextString.unit);
		mSettingItemUnitMetricRd.setText(TextString.metricUnitSystem);
		mSettingItemUnitUSRd.setText(TextString.usUnitSystem);
		mSettingItemUnitUKRd.setText(TextString.ukUnitSystem);
		// A flag other than 0, 1 or 2 leaves all three buttons unchecked.
		if(unitFlag == 0){
			mSettingItemUnitMetricRd.setChecked(true);
		}else if(unitFlag == 1){
			mSettingItemUnitUSRd.setChecked(true);
		}else if(unitFlag == 2){
			mSettingItemUnitUKRd.setChecked(true);
		}
		// Also called on start, so just opening the screen rewrites the stored unit record for the
		// current flag.
		setListViewValue();
	}
	
	public void setListViewValue(){
		int count = names.length;
		HashMap<String, String> hMap;
		
		
		// A new list and adapter are built on every call rather than updating the old ones, so the
		// view always follows the current unitFlag.
		mData = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < count; i++) {
			hMap = new HashMap<String, String>();
			hMap.put("name", names[i]);
			// Each OBDDataUtil unit array must hold at least as many entries as names, which has
			// five.
			if (unitFlag == 0){
				hMap.put("unit", OBDDataUtil.units[i]);
			} else if (unitFlag == 1){
				hMap.put("unit", OBDDataUtil.unitUSAs[i]);
			} else if (unitFlag == 2){
				hMap.put("unit", OBDDataUtil.unitUKs[i]);
			} else {
				hMap.put("unit", "");
			}
			
			mData.add(hMap);
		}
		
		mAdapter = new OBDSettingItemUnitAdapter(this, mData);
		mSettingItemUnitLv.setAdapter(mAdapter);
		
		updateSystemUnit();
	}
	
	public void updateSystemUnit() {
		if (unitFlag == 0){
			unitIDs = OBDDataUtil.units;
		} else if (unitFlag == 1){
			unitIDs = OBDDataUtil.unitUSAs;
		} else if (unitFlag == 2){
			unitIDs = OBDDataUtil.unitUKs;
		} else {
			// With no system chosen there are no unit names to store, so the database is not
			// touched.
			return;
		}
		// Every quantity gets the same flag as its parameter, so this screen always stores one
		// system for all five quantities.
		CarSettingUnit carSettingUnit = new CarSettingUnit();
		carSettingUnit.setCarMilesValue(unitIDs[0]);
		carSettingUnit.setCarSpeedValue(unitIDs[1]);
		carSettingUnit.setCarFuelOilValue(unitIDs[2]);
		carSettingUnit.setCarFuelConsumptionValue(unitIDs[3]);
		carSettingUnit.setCarWeightValue(unitIDs[4]);
		carSettingUnit.setCarMilesParameter(unitFlag);
		carSettingUnit.setCarSpeedParameter(unitFlag);
		carSettingUnit.setCarFuelOilParameter(unitFlag);
		carSettingUnit.setCarFuelConsumptionParameter(unitFlag);
		carSettingUnit.setCarWeightParamter(unitFlag);
		carSettingUnit.setUnitFlag(unitFlag);

		OBDReadAllData.mCarSettingUnitDAO.updateCarSettingSystemUnit(carSettingUnit);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
