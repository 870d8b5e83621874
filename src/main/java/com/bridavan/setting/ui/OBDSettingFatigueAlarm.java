/*
 * Edits the fatigue-driving alarm: a toggle shows whether a minute value is set, and switching it
 * on opens a dialog for the number of minutes. onCreate reads the stored CarSettingUnit, builds
 * the views, then sets the toggle from the stored value. Each choice is written at once to
 * mCarSettingUnitDAO through updateSpeedDriveAlarm. Each write pairs the key string used on the
 * off path with 0, or the key string used on the on path with the minute count.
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

public class OBDSettingFatigueAlarm extends Activity {
	private TextView mTvSettingItemFatigueAlarmTitle;
	private TextView mTvSettingItemFatigueAlarmName;
	private EditText mEditText;
	private Dialog mDialog;
	private ToggleButton mTB_setting_fatigueAlarm;
	/**
	 * Stored minutes, where 0 means the alarm is off; the dialog's edit field is prefilled with
	 * this value.
	 */
	private int mFatigueAlarmValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_fatiguealarm);
		// getData must run before setValue, which reads mFatigueAlarmValues to set the toggle.
		getData();
		init();
		setValue();
	}

	public void getData() {
		CarSettingUnit carSettingUnit = OBDReadAllData.mCarSettingUnitDAO
				.findCarSettingUnit();
		if (carSettingUnit != null) {
			mFatigueAlarmValues = carSettingUnit.getCarFatigueAlarmParameter();
		} else {
			mFatigueAlarmValues = 0;
		}
	}

	private void init() {
		mTvSettingItemFatigueAlarmTitle = (TextView) findViewById(R.id.tv_settingItemFatigueAlarmTitle);
		mTvSettingItemFatigueAlarmName = (TextView) findViewById(R.id.tv_settingItemFatigueAlarmName);

		mTB_setting_fatigueAlarm = (ToggleButton) findViewById(R.id.tb_setting_fatigueAlarm);

		// The listener is attached before setValue runs, so when setValue turns the toggle on for
		// a stored value above zero, the dialog opens as the screen starts.
		mTB_setting_fatigueAlarm
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setDialog();
						} else {
							updateSpeedDriveAlarm(
									"0x00,0x00,0x00,0x02,0x00,0x07", 0);
						}
					}
				});
		OBDUtil.setTextAttr(mTvSettingItemFatigueAlarmTitle,
				OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mTvSettingItemFatigueAlarmName,
				OBDUiActivity.mScreenSize, 3, 1);
	}

	public void setValue() {
		mTvSettingItemFatigueAlarmTitle.setText(TextString.fatigueDriveAlarm);
		mTvSettingItemFatigueAlarmName.setText(TextString.fatigueDriveAlarm);

		mTB_setting_fatigueAlarm.setTextOn(TextString.ON);
		mTB_setting_fatigueAlarm.setTextOff(TextString.OFF);
		if (mFatigueAlarmValues > 0) {
			mTB_setting_fatigueAlarm.setChecked(true);
		} else {
			mTB_setting_fatigueAlarm.setChecked(false);
		}
	}

	public void setDialog() {
		mEditText = OBDUtil.getAlarmEditText(this, mFatigueAlarmValues);
		mDialog = OBDUtil.setAlarmHintDialog(
				this,
				TextString.arleamValue + "  " + TextString.unit + ":minute",
				mEditText, getOkClickListener(), getCancleClickListener());
	}

	public OnClickListener getOkClickListener() {
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String fatigueDrveValue = mEditText.getText().toString();
				// Empty input or exactly "0" turns the alarm off and closes the screen, and a
				// number such as "30" stores 30 and closes it. Text that OBDUtil.isNumber rejects
				// matches neither branch, so the dialog stays open.
				if (fatigueDrveValue.length() == 0
						|| fatigueDrveValue.equals("0")) {
					updateSpeedDriveAlarm(
							"0x00,0x00,0x00,0x02,0x00,0x07", 0);
					mDialog.dismiss();
					OBDSettingFatigueAlarm.this.finish();
				} else if (OBDUtil.isNumber(fatigueDrveValue)) {
					mFatigueAlarmValues = Integer.valueOf(fatigueDrveValue);

					updateSpeedDriveAlarm(
							"0x00,0x00,0x00,0x02,0x00,0x08",
							mFatigueAlarmValues);
					mDialog.dismiss();
					OBDSettingFatigueAlarm.this.finish();
				}
			}
		};
		return onClickListener;
	}

	public OnClickListener getCancleClickListener() {
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel keeps an earlier stored value active by writing it again. With nothing
				// stored, it saves the off state and unticks the toggle, which fires the listener
				// and writes the off state a second time.
				if (mFatigueAlarmValues > 0) {
					updateSpeedDriveAlarm(
							"0x00,0x00,0x00,0x02,0x00,0x08",
							mFatigueAlarmValues);
					mDialog.dismiss();
				} else {
					updateSpeedDriveAlarm(
							"0x00,0x00,0x00,0x02,0x00,0x07", 0);
					mDialog.dismiss();
					mTB_setting_fatigueAlarm.setChecked(false);
				}
				mEditText.setText("");
			}
		};
		return onClickListener;
	}

	/**
	 * Builds a fresh CarSettingUnit carrying only the fatigue key and parameter and passes it to
	 * the DAO's fatigue-specific update.
	 */
	public void updateSpeedDriveAlarm(String key, int values) {
		CarSettingUnit carSettingUnit = new CarSettingUnit();
		carSettingUnit.setCarFatigueAlarmValue(key);
		carSettingUnit.setCarFatigueAlarmParameter(values);
		OBDReadAllData.mCarSettingUnitDAO
				.updateCarSettingFatigueDriveAlarm(carSettingUnit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here and then letting super handle the key both close the screen; no setting
		// is written on back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OBDSettingFatigueAlarm.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
