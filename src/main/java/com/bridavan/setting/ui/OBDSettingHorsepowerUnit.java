/*
 * Lets the user choose between two horsepower units with a pair of radio buttons and writes the
 * choice to mCarSettingUnitDAO as soon as a button is clicked. onCreate reads the stored parameter
 * into flag, binds the views and the listener, then ticks the matching button. Parameter 0 pairs
 * with the PS key string and 1 with the HP key string.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarSettingUnit;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDSettingHorsepowerUnit extends Activity {
	private RadioButton mRbSettingPS;
	private RadioButton mRbSettingHP;
	private TextView mTvSettingItemHorsepowerUnitTitle;

	/**
	 * Stored unit parameter: 0 or 1 selects a button, and -1 when no settings record exists, in
	 * which case setValue ticks neither button.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_horsepowerunit);
		getData();
		init();
		setValue();

	}

	public void getData() {
		CarSettingUnit carSettingUnit = OBDReadAllData.mCarSettingUnitDAO
				.findCarSettingUnit();
		if (carSettingUnit != null) {
			flag = carSettingUnit.getCarHorsepowerParameter();
		} else {
			flag = -1;
		}
	}

	private void init() {
		mTvSettingItemHorsepowerUnitTitle = (TextView) findViewById(R.id.tv_settingItemHorsepowerUnitTitle);
		mRbSettingPS = (RadioButton) findViewById(R.id.rb_settingPS);
		mRbSettingHP = (RadioButton) findViewById(R.id.rb_settingHP);
		OBDUtil.setTextAttr(mTvSettingItemHorsepowerUnitTitle,
				OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mRbSettingPS, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mRbSettingHP, OBDUiActivity.mScreenSize, 3, 1);
		mRbSettingPS.setOnClickListener(mOnClickListener);
		mRbSettingHP.setOnClickListener(mOnClickListener);
	}

	/**
	 * Only clicks write; the setChecked calls in setValue don't fire an OnClickListener, so
	 * opening the screen doesn't rewrite the setting.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_settingPS:
				updateHorsePower("0x00,0x00,0x00,0x00,0x01,0x27", 0);
				break;
			case R.id.rb_settingHP:
				updateHorsePower("0x00,0x00,0x00,0x00,0x01,0x28", 1);
				break;
			}
		}
	};

	public void updateHorsePower(String key, int values) {
		// A fresh CarSettingUnit carries just the horsepower key and parameter for the DAO's
		// horsepower-specific update.
		CarSettingUnit carSettingUnit = new CarSettingUnit();
		carSettingUnit.setCarHorsepowerValue(key);
		carSettingUnit.setCarHorsepowerParameter(values);
		OBDReadAllData.mCarSettingUnitDAO
				.updateCarSettingHorsePowerUnit(carSettingUnit);
	}

	public void setValue() {
		if (flag == 0) {
			mRbSettingPS.setChecked(true);
		} else if(flag == 1){
			mRbSettingHP.setChecked(true);
		}

		mTvSettingItemHorsepowerUnitTitle.setText(TextString.horsePowerUnit);
		mRbSettingPS.setText(TextString.PS);
		mRbSettingHP.setText(TextString.hp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The choice is already saved on click, so back only closes the screen.
			OBDSettingHorsepowerUnit.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
