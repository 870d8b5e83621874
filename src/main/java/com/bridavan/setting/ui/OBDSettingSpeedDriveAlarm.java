/*
 * Edits the over-speed alarm stored in the car setting unit row. onCreate reads the stored speed
 * and speed unit (getData), wires the toggle (init), then sets its state (setValue). Switching on
 * opens a dialog with a digit input: OK saves the speed and closes the screen, and Cancel keeps an
 * earlier value or switches back off. Every save goes through the static updateSpeedDriveAlarm.
 * mSpeedDriveAlarmValues is shared by the toggle listener, the dialog input and both buttons.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarSettingUnit;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
 * 超速行驶报警：0 表示关闭，大于 0 表示开启并以该速度（当前速度单位）报警
 */
public class OBDSettingSpeedDriveAlarm extends Activity {
	private TextView mTvSettingItemSpeedDriveAlarmTitle;
	private TextView mTvSettingItemSpeedDriveAlarmName;
	private ToggleButton mTB_setting_speedDriveAlarm;
	private EditText mEditText;
	private Dialog mDialog;
	/**
	 * The last saved alarm speed, where 0 means off; it fills the dialog input and decides what
	 * Cancel does.
	 */
	private int mSpeedDriveAlarmValues;
	private String settingSpeedValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_speeddrivealarm);
		getData();
		init();
		setValue();
	}

	public void getData() {
		CarSettingUnit carSettingUnit = OBDReadAllData.mCarSettingUnitDAO
				.findCarSettingUnit();
		if (carSettingUnit != null) {
			mSpeedDriveAlarmValues = carSettingUnit.getCarSpeedDriveAlarmParameter();
			// The speed unit text stored by the unit-system screen.
			settingSpeedValue = carSettingUnit.getCarSpeedValue();
		} else {
			// With no unit row the alarm starts off, and settingSpeedValue stays unset.
			mSpeedDriveAlarmValues = 0;
		}
	}

	private void init() {
		mTvSettingItemSpeedDriveAlarmTitle = (TextView) findViewById(R.id.tv_settingItemSpeedDriveAlarmTitle);
		mTvSettingItemSpeedDriveAlarmName = (TextView) findViewById(R.id.tv_settingItemSpeedDriveAlarmName);
		mTB_setting_speedDriveAlarm = (ToggleButton) findViewById(R.id.tb_setting_speedDriveAlarm);
		mTB_setting_speedDriveAlarm
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// On opens the value dialog; off saves the off key with 0 at once.
						if (isChecked) {
							setDialog();
						} else {
							// Switching off saves at once while the screen stays open, unlike OK,
							// which closes it.
							updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x07", 0);
						}
					}
				});
		OBDUtil.setTextAttr(mTvSettingItemSpeedDriveAlarmTitle,
				OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mTvSettingItemSpeedDriveAlarmName,
				OBDUiActivity.mScreenSize, 3, 1);
	}

	public void setValue() {
		mTvSettingItemSpeedDriveAlarmTitle.setText(TextString.overSpeedAlarm);
		mTvSettingItemSpeedDriveAlarmName.setText(TextString.overSpeedAlarm);
		mTB_setting_speedDriveAlarm.setTextOn(TextString.ON);
		mTB_setting_speedDriveAlarm.setTextOff(TextString.OFF);
		// setChecked fires the listener, so a saved value opens the dialog at once.
		mTB_setting_speedDriveAlarm.setChecked(mSpeedDriveAlarmValues > 0);
	}

	public void setDialog() {
		// A new input is made on each opening, prefilled with the stored speed when that is above
		// 0.
		mEditText = OBDUtil.getAlarmEditText(this, mSpeedDriveAlarmValues);
		// The dialog message ends with the speed unit read in getData, so the number is typed in
		// the user's current unit.
		mDialog = OBDUtil.setAlarmHintDialog(this, TextString.arleamValue + "  "
				+ TextString.unit + ":" + settingSpeedValue, mEditText,
				getOkClickListener(), getCancleClickListener());
	}

	public OnClickListener getOkClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				String speedDriveValue = mEditText.getText().toString();
				// Empty or "0" saves off; text that is not a number keeps the dialog open.
				if (speedDriveValue.length() == 0 || speedDriveValue.equals("0")) {
					updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x07", 0);
					mDialog.dismiss();
					finish();
				} else if (OBDUtil.isNumber(speedDriveValue)) {
					// For example, "120" is saved as 120 with the on key, and the settings page
					// shows "120" when it resumes.
					mSpeedDriveAlarmValues = Integer.valueOf(speedDriveValue);
					updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x08",
							mSpeedDriveAlarmValues);
					mDialog.dismiss();
					// Both save paths close the screen, so the settings page reloads its values in
					// onResume.
					finish();
				}
			}
		};
	}

	public OnClickListener getCancleClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel keeps an earlier value; without one the alarm goes back off.
				if (mSpeedDriveAlarmValues > 0) {
					updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x08",
							mSpeedDriveAlarmValues);
				} else {
					updateSpeedDriveAlarm("0x00,0x00,0x00,0x02,0x00,0x07", 0);
					// setChecked(false) runs the toggle listener, which saves the off state once
					// more.
					mTB_setting_speedDriveAlarm.setChecked(false);
				}
				mEditText.setText("");
				mDialog.dismiss();
			}
		};
	}

	/**
	 * 更新超速行驶报警
	 *
	 * @param key    开关文本键，0x08 开，0x07 关
	 * @param values 报警速度，关闭时为 0
	 */
	public static void updateSpeedDriveAlarm(String key, int values) {
		// A fresh entity carries only the key and the speed into the over-speed update. The method
		// is static, so it needs no instance of this screen.
		CarSettingUnit carSettingUnit = new CarSettingUnit();
		carSettingUnit.setCarSpeedDriveAlarmValue(key);
		carSettingUnit.setCarSpeedDriveAlarmParameter(values);
		OBDReadAllData.mCarSettingUnitDAO.updateCarSettingOverSpeedAlarm(carSettingUnit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen, and the key is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
