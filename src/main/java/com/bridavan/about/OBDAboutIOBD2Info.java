/*
 * Shows the app version and a hardware number: onCreate sets orientation, hides the title bar and
 * inflates the layout, then init finds and sizes the five TextViews before setValue fills them.
 */
package com.bridavan.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDAboutIOBD2Info extends Activity {
	private TextView mTvAboutIOBD2InfoTitle;
	private TextView mTvAboutVersionName;
	private TextView mTvAboutVersionValue;
	private TextView mTvAboutHardwareNumberName;
	private TextView mTvAboutHardwareNumberValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(OBDAboutIOBD2Info.this,
                OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_iobd2_info);
		init();
		setValue();
	}
	
	/**
	 * The title is sized with argument 1 and the four name/value views with 3; this has to run
	 * before setValue, which uses these fields directly.
	 */
	private void init() {
		mTvAboutIOBD2InfoTitle = (TextView) findViewById(R.id.tv_aboutIOBD2InfoTitle);
		OBDUtil.setTextAttr(mTvAboutIOBD2InfoTitle, OBDUiActivity.mScreenSize, 1, 1);
		mTvAboutVersionName = (TextView) findViewById(R.id.tv_aboutVersionName);
		OBDUtil.setTextAttr(mTvAboutVersionName, OBDUiActivity.mScreenSize, 3, 1);
		mTvAboutVersionValue = (TextView) findViewById(R.id.tv_aboutVersionValue);
		OBDUtil.setTextAttr(mTvAboutVersionValue, OBDUiActivity.mScreenSize, 3, 1);
		mTvAboutHardwareNumberName = (TextView) findViewById(R.id.tv_aboutHardwareNumberName);
		OBDUtil.setTextAttr(mTvAboutHardwareNumberName, OBDUiActivity.mScreenSize, 3, 1);
		mTvAboutHardwareNumberValue = (TextView) findViewById(R.id.tv_aboutHardwareNumberValue);
		OBDUtil.setTextAttr(mTvAboutHardwareNumberValue, OBDUiActivity.mScreenSize, 3, 1);
	}
	
	/**
	 * 设置值
	 */
	public void setValue() {
		mTvAboutIOBD2InfoTitle.setText(TextString.aboutiOBD2Info);
		mTvAboutVersionName.setText(TextString.version);
		// The version value comes from OBDVersionControl.VERSION, while the hardware number below
		// is the fixed text "1.0".
		mTvAboutVersionValue.setText(OBDVersionControl.VERSION);
		mTvAboutHardwareNumberName.setText(TextString.aboutHardwareNumberName);
		mTvAboutHardwareNumberValue.setText("1.0");
	}
}
