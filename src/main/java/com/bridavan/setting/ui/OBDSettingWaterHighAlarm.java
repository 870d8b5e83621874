/*
 * Lets the user switch the coolant over-temperature alarm on or off and set its threshold, storing
 * each change through OBDReadAllData.mCarSettingUnitDAO. onCreate runs getData, init and setValue
 * in that order: it reads the stored threshold and temperature unit text, attaches the toggle
 * listener, then sets the toggle from the threshold. Turning the toggle on opens a dialog, and its
 * OK and cancel listeners write an alarm-type string and a threshold through updateWaterHigh.
 * Turning it off writes the ...07 string with 0.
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

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarSettingUnit;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;

/**
 * 水温高报警
 */
public class OBDSettingWaterHighAlarm extends Activity {
	private ToggleButton mTB_setting_waterHighAlram;			//水温高警报
	private TextView mTvSettingItemWaterHighAlarmTitle;		
	private TextView mTvSettingItemWaterHighAlarmName;
	private Dialog mDialog;
	private EditText mEditText;
	/**
	 * Stored or entered threshold. A value above zero means the alarm is on, and it also prefills
	 * the dialog's edit box.
	 */
	private int mWaterHighAlarmValues;
	/**
	 * Unit text shown in the dialog message. It stays null if no settings row exists or if the
	 * lookup throws.
	 */
	private String settingTemperatureValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_waterhighalarm);
		getData();
		init();
		setValue();
	}
	public void getData(){
		CarSettingUnit mCarSettingUnit = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit();
		// With no stored settings the threshold is 0, so the toggle starts off.
		if(mCarSettingUnit != null){
			mWaterHighAlarmValues = mCarSettingUnit.getCarWaterHighAlarmParameter();			
			try {
				settingTemperatureValue = DataBaseBin.searchText(mCarSettingUnit.getCarTemperatureValue()).textORhelp();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			mWaterHighAlarmValues = 0;			
		}
	}
	private void init(){
		mTB_setting_waterHighAlram = (ToggleButton)findViewById(R.id.tb_setting_waterHighAlarm);
		mTvSettingItemWaterHighAlarmTitle = (TextView)findViewById(R.id.tv_settingItemWaterHighAlarmTitle);
		mTvSettingItemWaterHighAlarmName = (TextView)findViewById(R.id.tv_settingItemWaterHighAlarmName);
		OBDUtil.setTextAttr(mTvSettingItemWaterHighAlarmTitle, OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mTvSettingItemWaterHighAlarmName, OBDUiActivity.mScreenSize, 1, 1);
		// This listener is attached before setValue runs, so setChecked(true) there fires it and
		// opens the dialog at start whenever the stored threshold is above zero.
		mTB_setting_waterHighAlram.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					setDialog();
				}else{
					// Unchecking writes the ...07 string with a threshold of 0, the same pair the
					// dialog paths use to turn the alarm off.
					updateWaterHigh("0x00,0x00,0x00,0x02,0x00,0x07", 0);
				}
			}
		});
	}
	public void setValue(){
		mTB_setting_waterHighAlram.setTextOn(TextString.ON);
		mTB_setting_waterHighAlram.setTextOff(TextString.OFF);
		mTvSettingItemWaterHighAlarmTitle.setText(TextString.coolantOverTempAlarm);
		mTvSettingItemWaterHighAlarmName.setText(TextString.coolantOverTempAlarm);
		if(mWaterHighAlarmValues > 0){
			mTB_setting_waterHighAlram.setChecked(true);
		}else{
			mTB_setting_waterHighAlram.setChecked(false);
		}
		DebugInfo.debugLog("alarm", "mWaterHighAlarmValues="+mWaterHighAlarmValues);
	}
	public void setDialog(){
		// The edit box is prefilled from the current threshold. The box and dialog are kept in
		// fields so the OK and cancel listeners can read and dismiss them.
		mEditText = OBDUtil.getAlarmEditText(this,mWaterHighAlarmValues);
		mDialog = OBDUtil.setAlarmHintDialog(this, TextString.arleamValue+"  "+TextString.unit+":"+settingTemperatureValue, mEditText, getOkClickListener(), getCancleClickListener());
	}
	public OnClickListener getOkClickListener(){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				String alarmStr = mEditText.getText().toString();
				// Empty text or "0" turns the alarm off and closes the screen. A number such as
				// "95" stores 95 with the ...08 string. Text that OBDUtil.isNumber rejects does
				// nothing, and the dialog stays open.
				if(alarmStr.length()!=0){
					if(alarmStr.equals("0")){
						updateWaterHigh("0x00,0x00,0x00,0x02,0x00,0x07",0);
						mDialog.dismiss();
						finish();
					}else{
						if(OBDUtil.isNumber(alarmStr)){
							mWaterHighAlarmValues = Integer.valueOf(alarmStr);
							updateWaterHigh("0x00,0x00,0x00,0x02,0x00,0x08",mWaterHighAlarmValues);
							mDialog.dismiss();
							finish();
						}
					}
				}else{
					updateWaterHigh("0x00,0x00,0x00,0x02,0x00,0x07",0);
					mDialog.dismiss();
					finish();
				}
			}
		};
	}
	public OnClickListener getCancleClickListener(){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel restores the previous state. A positive threshold is written again with
				// the ...08 string; otherwise the off pair is written and the toggle is unchecked.
				// The screen stays open either way.
				if(mWaterHighAlarmValues > 0){
					updateWaterHigh("0x00,0x00,0x00,0x02,0x00,0x08",mWaterHighAlarmValues);
				}else{
					updateWaterHigh("0x00,0x00,0x00,0x02,0x00,0x07",0);
					// Unchecking fires the checked listener, which writes the off pair once more.
					mTB_setting_waterHighAlram.setChecked(false);
				}
				mEditText.setText("");
				mDialog.dismiss();
			}
		};
	}
	/**
	 * 更新 水温高报警
	 * @param mUpdateWaterHighAlaram   报警值
	 */
	public static void updateWaterHigh(String mAlarmType,int mUpdateWaterHighAlaram){
		// A fresh CarSettingUnit carries only the alarm string and threshold into the DAO's
		// coolant update. The method is static, so it needs no activity instance.
		CarSettingUnit mWaterHigh = new CarSettingUnit();
		mWaterHigh.setCarWaterHighAlarmValue(mAlarmType);
		mWaterHigh.setCarWaterHighAlarmParameter(mUpdateWaterHighAlaram);
		OBDReadAllData.mCarSettingUnitDAO.updateCarSettingCoolantOverTempAlarm(mWaterHigh);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes the screen and writes nothing, unlike the dialog paths.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
