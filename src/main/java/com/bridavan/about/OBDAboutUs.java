/*
 * Shows the about-us screen: a localized title, plus body text that TextUtil.getTextString
 * produces from a fixed argument, sized for the current screen through OBDUtil.setTextAttr.
 */
package com.bridavan.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.eldatro.chemi.check.ui.TextUtil;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDAboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(OBDAboutUs.this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		TextView mTitle = (TextView) findViewById(R.id.aboutUsTitle);
		mTitle.setText(TextString.aboutUS);
		TextView aboutus = (TextView) findViewById(R.id.aboutus);
		OBDUtil.setTextAttr(aboutus, OBDUiActivity.mScreenSize, 4, 1);
		aboutus.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x3C"));
	
	}
}
