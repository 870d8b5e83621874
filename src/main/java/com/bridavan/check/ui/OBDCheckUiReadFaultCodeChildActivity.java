/*
 * Shows the details of one trouble code passed in the starting Intent. The extras mDTCName,
 * mDTCExplain and mDTCHelp fill three text views, with a localized help heading above the help
 * text. The extras are read once in onCreate; a missing extra gives null, which TextView shows as
 * empty.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
 * 故障码详情: one code's name, explanation and help, as put by the read-fault-code adapters.
 */
public class OBDCheckUiReadFaultCodeChildActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_readfaultcode_child);

		Intent intent = getIntent();
		TextView nameTv = (TextView) findViewById(R.id.tv_check_readfaultcode_child_name);
		TextView explainTv = (TextView) findViewById(R.id.tv_check_readfaultcode_child_explain);
		TextView helpTitleTv = (TextView) findViewById(R.id.tv_check_readfaultcode_child_help_title);
		TextView helpTv = (TextView) findViewById(R.id.tv_check_readfaultcode_child_help);
		OBDUtil.setTextAttr(nameTv, OBDUiActivity.mScreenSize, 1, 3);
		OBDUtil.setTextAttr(explainTv, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(helpTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(helpTv, OBDUiActivity.mScreenSize, 3, 2);
		nameTv.setText(intent.getStringExtra("mDTCName"));
		explainTv.setText(intent.getStringExtra("mDTCExplain"));
		// The heading comes from TextString, not the intent, so it follows the UI language
		// whatever the caller sends.
		helpTitleTv.setText(TextString.help);
		helpTv.setText(intent.getStringExtra("mDTCHelp"));
	}
}
