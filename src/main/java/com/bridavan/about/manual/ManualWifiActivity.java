/*
 * Shows a fixed instruction screen made only of text. onCreate sets the activity_manual_wifi
 * layout, then initView fills the title bar, a sub-heading and three body text views. Each string
 * comes from TextUtil.getTextString, called with a fixed key string. The OK and cancel buttons on
 * the title bar are hidden, so the screen only presents text.
 */
package com.bridavan.about.manual;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldatro.chemi.check.ui.TextUtil;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDTitleBarView;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
 * WiFi车型界面指导
 */
public class ManualWifiActivity extends Activity {

	private OBDTitleBarView mTitle;
	private TextView mChildTitle;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_wifi);
		// Must come after setContentView: the lookups in initView resolve against that layout and
		// would yield null before it is set.
		initView();
	}

	private void initView() {
		mTitle = (OBDTitleBarView) findViewById(R.id.v_manual_wifi_title);
		mTitle.setTitleBarOKBtnVisibility(View.GONE);
		mTitle.setTitleBarCancelBtnVisibility(View.GONE);
		mTitle.setTitleBarTvText(TextUtil
				.getTextString("0x02,0x00,0x00,0x00,0x00,0x42"));
		mChildTitle = (TextView) findViewById(R.id.tv_manual_wifi__child_title);
		// The sub-heading gets the same setTextAttr arguments (3, 8) as the sub-headings of the
		// other manual screens.
		OBDUtil.setTextAttr(mChildTitle, OBDUiActivity.mScreenSize, 3, 8);
		mChildTitle.setText(TextUtil
				.getTextString("0x02,0x00,0x00,0x00,0x00,0x45"));
		mTv1 = (TextView) findViewById(R.id.tv_manual_wifi_text1);
		mTv2 = (TextView) findViewById(R.id.tv_manual_wifi_text2);
		mTv3 = (TextView) findViewById(R.id.tv_manual_wifi_text3);

		mTv1.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x4F"));
		mTv2.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x50"));
		mTv3.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x51"));

	}

}
