/*
 * Puts up a diagnostics screen whose only job is to show a notice that no connection exists. The
 * notice appears as soon as the screen is created, and pressing OK closes both the dialog and the
 * screen.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDCheckUiConnectionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_no_connection);
		TextView mCheckCarInfoTitleTv = (TextView) this.findViewById(R.id.tv_check_connecctionTitle);
		OBDUtil.setTextAttr(mCheckCarInfoTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		mCheckCarInfoTitleTv.setText(TextString.diagnostics);
		unConnectionAttention(this);

	}

	/**
	 * The context builds the dialog; here the activity passes itself.
	 */
	public void unConnectionAttention(Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(TextString.Logo);
		builder.setMessage(TextString.unConnectionAttention);
		// Back cannot dismiss the notice, so OK is the only way out.
		builder.setCancelable(false);
		builder.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Finishing returns the user to the screen that launched this one.
				OBDCheckUiConnectionActivity.this.finish();
			}
		});
		builder.show();
	}
}
