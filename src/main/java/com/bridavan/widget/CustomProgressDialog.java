/*
 * Builds a progress dialog whose title and message go into two text views of its own layout
 * instead of the window title. A dialog must come from createDialog: it removes the window title,
 * sets the layout, finds both text views and sizes their text from OBDUiActivity.mScreenSize.
 * setTitle and setMessage then only write into those views.
 */
package com.bridavan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
 * A progress dialog with a title, a spinner and a message line (the update check and download).
 */
public class CustomProgressDialog extends Dialog {
	private TextView mTitleTv;
	private TextView mMessageTv;

	/**
	 * This constructor leaves both text views null, so setTitle and setMessage work only on a
	 * dialog made by createDialog.
	 */
	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must stay.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.mTitleTv = (TextView) dialog.findViewById(R.id.tv_custom_progress_title);
		dialog.mMessageTv = (TextView) dialog.findViewById(R.id.tv_custom_progress_message);
		OBDUtil.setTextAttr(dialog.mTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(dialog.mMessageTv, OBDUiActivity.mScreenSize, 3, 2);
		return dialog;
	}

	/**
	 * The window title is removed, so the title is written into the layout's own title view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitleTv.setText(title);
	}

	public void setMessage(String message) {
		mMessageTv.setText(message);
	}
}
