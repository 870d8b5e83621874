/*
 * Inflates the title bar layout into this LinearLayout, then sets the title text size and the
 * cancel and OK labels. Callers set the title text and the visibility of the cancel and OK buttons
 * through the setters. They get the two HUD image buttons through the getters and show them, tag
 * them and attach listeners themselves, because the bar attaches no listeners of its own.
 */
package com.bridavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
 * Title bar of a screen: a cancel button, the title, the two HUD buttons of the dashboard
 * (hidden until the dashboard shows them; the HUD button's tag "0" means HUD off) and an OK
 * button.
 */
public class OBDTitleBarView extends LinearLayout {
	private TextView mTitleTv;
	private Button mCancelBtn;
	private Button mOKBtn;
	private ImageButton mIsHudBtn;
	private ImageButton mHudPopupButton;

	public OBDTitleBarView(Context context) {
		this(context, null);
	}

	public OBDTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this with attachToRoot true makes the inflated views children of this bar, so
		// the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.title_bar_view, this, true);
		mTitleTv = (TextView) findViewById(R.id.tv_title_bar_title);
		mCancelBtn = (Button) findViewById(R.id.btn_title_bar_cancel);
		mOKBtn = (Button) findViewById(R.id.btn_title_bar_ok);
		mIsHudBtn = (ImageButton) findViewById(R.id.btn_title_bar_hud);
		mHudPopupButton = (ImageButton) findViewById(R.id.btn_title_bar_hud_popup);
		// mScreenSize is read once, when the view is built, so a later change to it does not
		// resize this title.
		OBDUtil.setTextAttr(mTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		mCancelBtn.setText(TextString.cancle);
		mOKBtn.setText(TextString.ok);
	}

	public void setTitleBarTvText(String text) {
		mTitleTv.setText(text);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE, as View.setVisibility does.
	 */
	public void setTitleBarCancelBtnVisibility(int visibility) {
		mCancelBtn.setVisibility(visibility);
	}

	public void setTitleBarOKBtnVisibility(int visibility) {
		mOKBtn.setVisibility(visibility);
	}

	/**
	 * Returns the button itself, not a copy, so callers change its icon, tag and click listener
	 * directly.
	 */
	public ImageButton getmIsHudBtn() {
		return mIsHudBtn;
	}

	public ImageButton getmHudPopupButton() {
		return mHudPopupButton;
	}
}
