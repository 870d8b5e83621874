/*
 * Lets the user pick one of five OBD adapter hardware types with radio buttons. The choice is kept
 * both in the private "hwType" preferences under the key "type" and in the static
 * OBDConfig.hwType. onCreate opens the preferences before init, which checks the stored button,
 * attaches one shared click listener to all five buttons and snapshots the old connection type and
 * hardware type. Each click writes the new type at once. onPause compares against the snapshot,
 * raises OBDUiActivity.isChangeConnectType on a change and writes a connection type for the chosen
 * hardware to the car user record.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarUser;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDSettingHwTypeActivity extends Activity {
	
	private Context mContext;
	
	private TextView mTvSettingItemHwTitle;
	
	private RadioButton mRbSettingElm327;
	private RadioButton mRbSettingIOBD2;
	private RadioButton mRbSettingIOBD2MINI;
	private RadioButton mRbSettingIOBD2Pro;
	private RadioButton mRbSettingIOBD2MINIJapan;
	
	private SharedPreferences sp;
	
	/**
	 * Captured in init before any click, so onPause can tell whether anything changed; both stay 0
	 * until init runs.
	 */
	private int oldConnectType = 0;
	private int oldHwType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_hwtype);
		
		mContext =this;
		// Must be assigned before init, because getHardWareType and the click listener both read
		// and write this store.
		sp = mContext.getSharedPreferences("hwType", Context.MODE_PRIVATE);
		init();
		
	}
	
	private void init() {
		mTvSettingItemHwTitle =(TextView) this.findViewById(R.id.tv_settingItemHW_Title);
		OBDUtil.setTextAttr(mTvSettingItemHwTitle, OBDUiActivity.mScreenSize, 1,1);
		mTvSettingItemHwTitle.setText(TextString.hardwareType);
		
		mRbSettingElm327 =(RadioButton) this.findViewById(R.id.rb_setting_elm327);
		OBDUtil.setTextAttr(mRbSettingElm327, OBDUiActivity.mScreenSize, 3,1);
		mRbSettingElm327.setText(R.string.ELM327);
		
		mRbSettingIOBD2 =(RadioButton) this.findViewById(R.id.rb_setting_iobd2);
		OBDUtil.setTextAttr(mRbSettingIOBD2, OBDUiActivity.mScreenSize, 3,1);
		mRbSettingIOBD2.setText(R.string.iOBD2);
		
		mRbSettingIOBD2MINI =(RadioButton) this.findViewById(R.id.rb_setting_iobd2_mini);
		OBDUtil.setTextAttr(mRbSettingIOBD2MINI, OBDUiActivity.mScreenSize, 3,1);
		mRbSettingIOBD2MINI.setText(TextString.m1);

		mRbSettingIOBD2Pro =(RadioButton) this.findViewById(R.id.rb_setting_iobd2_pro);
		OBDUtil.setTextAttr(mRbSettingIOBD2Pro, OBDUiActivity.mScreenSize, 3,1);
		mRbSettingIOBD2Pro.setText(TextString.m2);
		
		mRbSettingIOBD2MINIJapan =(RadioButton) this.findViewById(R.id.rb_setting_iobd2_mini_jppan);
		OBDUtil.setTextAttr(mRbSettingIOBD2MINIJapan, OBDUiActivity.mScreenSize, 3,1);
		mRbSettingIOBD2MINIJapan.setText(TextString.m1Japan);
		
		// Runs only after all five buttons are found, because it checks one of them; a stored type
		// matching none of the five constants leaves every button unchecked.
		getHardWareType();
		
		mRbSettingElm327.setOnClickListener(mOnClickListener);
		mRbSettingIOBD2.setOnClickListener(mOnClickListener);
		mRbSettingIOBD2MINI.setOnClickListener(mOnClickListener);
		mRbSettingIOBD2Pro.setOnClickListener(mOnClickListener);
		mRbSettingIOBD2MINIJapan.setOnClickListener(mOnClickListener);
		
		CarUser carUser=OBDReadAllData.mCarUserDAO.findCarUser();
		if(carUser != null){
			// The connection type is stored as a string; Integer.valueOf throws
			// NumberFormatException if it is not a decimal number.
			oldConnectType = Integer.valueOf(carUser.getConnectionType());
		}
		// Uses the same default of 10 as getHardWareType, so on a first run with nothing stored
		// onPause sees no change unless a button is clicked.
		oldHwType = sp.getInt("type", 10);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each click commits exactly one value synchronously; a click from any other view id
			// commits an empty editor and leaves the store as it was.
			SharedPreferences.Editor editor =sp.edit();
			switch (v.getId()) {
			case R.id.rb_setting_elm327:
				OBDConfig.hwType = OBDConfig.ELM327;
				editor.putInt("type", OBDConfig.hwType);
				break;
			case R.id.rb_setting_iobd2:
				OBDConfig.hwType = OBDConfig.IOBD2;
				editor.putInt("type", OBDConfig.hwType);
				break;
			case R.id.rb_setting_iobd2_mini:
				OBDConfig.hwType = OBDConfig.IOBD2_MI;
				editor.putInt("type", OBDConfig.hwType);
				break;
			case R.id.rb_setting_iobd2_pro:
				OBDConfig.hwType = OBDConfig.IOBD2_PRO;
				editor.putInt("type", OBDConfig.hwType);
				break;
			case R.id.rb_setting_iobd2_mini_jppan:
				OBDConfig.hwType = OBDConfig.IOBD2_MINI_JAPAN;
				editor.putInt("type", OBDConfig.hwType);
				break;
			default:
				break;
			}
			editor.commit();
		}
	};
	
	public void getHardWareType() {
		// Also overwrites the app-wide OBDConfig.hwType, so opening this screen reloads the saved
		// choice into the rest of the app.
		OBDConfig.hwType = sp.getInt("type", 10);
		if (OBDConfig.hwType == OBDConfig.IOBD2) {
			mRbSettingIOBD2.setChecked(true);
		} else if (OBDConfig.hwType == OBDConfig.ELM327) {
			mRbSettingElm327.setChecked(true);
		} else if (OBDConfig.hwType == OBDConfig.IOBD2_MI) {
			mRbSettingIOBD2MINI.setChecked(true);
		} else if (OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
			mRbSettingIOBD2Pro.setChecked(true);
		} else if (OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
			mRbSettingIOBD2MINIJapan.setChecked(true);
		}
	}
	
	public void updateCarUserConnectionType(int connectionType){
		// The flag is raised only when the value differs from the one read in init, but the record
		// is written either way.
		if(oldConnectType != connectionType){
			OBDUiActivity.isChangeConnectType = true;
		}
		CarUser carUser = new CarUser();
		carUser.setConnectionType(String.valueOf(connectionType));
		OBDReadAllData.mCarUserDAO.updateCarUserConnectionType(carUser);
	}
	
	@Override
	protected void onPause() {
		// Runs on every pause, including leaving by back; a changed hardware type sets the flag
		// even when the connection type it maps to is unchanged.
		if(OBDConfig.hwType != oldHwType){
			OBDUiActivity.isChangeConnectType = true;
		}
		// IOBD2 and IOBD2_PRO map to 0, IOBD2_MI and IOBD2_MINI_JAPAN to 3; any other type, such
		// as ELM327 or the default 10, leaves the record untouched. Example: choosing IOBD2_MI
		// when the old connection type was 0 calls updateCarUserConnectionType(3), which also sets
		// the flag.
		if (OBDConfig.hwType == OBDConfig.IOBD2) {
			updateCarUserConnectionType(0);
		} else if (OBDConfig.hwType == OBDConfig.IOBD2_MI
				|| OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
			updateCarUserConnectionType(3);
		} else if (OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
			updateCarUserConnectionType(0);
		}
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen here, and the key event is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
