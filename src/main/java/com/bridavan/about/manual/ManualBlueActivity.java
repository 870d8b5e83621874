/*
 * Shows a fixed instruction screen made only of text. onCreate sets the activity_manual_blue
 * layout, then initView fills the title bar, a sub-heading and three body text views. Each string
 * comes from TextUtil.getTextString, called with a fixed key string. The OK and cancel buttons on
 * the title bar are hidden, so the screen offers no action beyond reading.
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
 * 蓝牙车型的操作向导
 */
public class ManualBlueActivity extends Activity {

	private OBDTitleBarView mTitle;
	private TextView mChildTitle;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_blue);
		// Has to follow setContentView, since every findViewById call in initView looks up views
		// in that layout.
		initView();
	}

	private void initView() {
		mTitle = (OBDTitleBarView) findViewById(R.id.v_manual_blue_title);
		mTitle.setTitleBarOKBtnVisibility(View.GONE);
		mTitle.setTitleBarCancelBtnVisibility(View.GONE);
		// The title key matches the other manual screens; only the sub-heading and body keys
		// differ between them.
		mTitle.setTitleBarTvText(TextUtil
				.getTextString("0x02,0x00,0x00,0x00,0x00,0x42"));
		mChildTitle = (TextView) findViewById(R.id.tv_manual_blue__child_title);
		OBDUtil.setTextAttr(mChildTitle, OBDUiActivity.mScreenSize, 3, 8);
		mChildTitle.setText(TextUtil
				.getTextString("0x02,0x00,0x00,0x00,0x00,0x43"));
		mTv1 = (TextView) findViewById(R.id.tv_manual_blue_text1);
		mTv2 = (TextView) findViewById(R.id.tv_manual_blue_text2);
		mTv3 = (TextView) findViewById(R.id.tv_manual_blue_text3);

		mTv1.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x4C"));
		mTv2.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x4D"));
		mTv3.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x4E"));
	}

}
