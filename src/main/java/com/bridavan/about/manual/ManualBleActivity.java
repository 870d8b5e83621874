/*
 * Shows a fixed instruction screen made only of text. onCreate sets the activity_manual_ble
 * layout, then initView fills the title bar, a sub-heading and two body text views. Each string
 * comes from TextUtil.getTextString, called with a fixed key string. The title bar's OK and cancel
 * buttons are hidden, so the screen only displays text.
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
 * 蓝牙车型的界面操作指南
 */
public class ManualBleActivity extends Activity {

	private OBDTitleBarView mTitle;
	private TextView mChildTitle;
	private TextView mTv1;
	private TextView mTv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_ble);
		// initView must run after setContentView, because each findViewById in it searches the
		// layout just set and would return null before that.
		initView();
	}

	private void initView() {
		mTitle = (OBDTitleBarView) findViewById(R.id.v_manual_ble_title);
		mTitle.setTitleBarOKBtnVisibility(View.GONE);
		mTitle.setTitleBarCancelBtnVisibility(View.GONE);
		mTitle.setTitleBarTvText(TextUtil
				.getTextString("0x02,0x00,0x00,0x00,0x00,0x42"));
		mChildTitle = (TextView) findViewById(R.id.tv_manual_ble__child_title);
		OBDUtil.setTextAttr(mChildTitle, OBDUiActivity.mScreenSize, 3, 8);
		mChildTitle.setText(TextUtil
				.getTextString("0x02,0x00,0x00,0x00,0x00,0x44"));
		mTv1 = (TextView) findViewById(R.id.tv_manual_ble_text1);
		mTv2 = (TextView) findViewById(R.id.tv_manual_ble_text2);

		mTv1.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x52"));
		mTv2.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x53"));
	}

}
