/*
 * A compound row that inflates the about_item layout into itself and lets callers set its name.
 * Both inner labels are sized from OBDUiActivity.mScreenSize through OBDUtil.setTextAttr when the
 * view is built.
 */
package com.bridavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDAboutItemView extends LinearLayout {

	private OBDMarquee mTvName;
	private TextView mTvImg;

	public OBDAboutItemView(Context context) {
		// Delegates with null attrs, so a view built from code still inflates the layout and has a
		// usable name label.
		this(context, null);
	}

	public OBDAboutItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = LayoutInflater.from(context).inflate(R.layout.about_item, this, true);
		mTvName = (OBDMarquee) v.findViewById(R.id.tv_about_name);
		mTvImg =   (TextView) v.findViewById(R.id.tv_about_img);
		OBDUtil.setTextAttr(mTvName, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mTvImg, OBDUiActivity.mScreenSize, 3, 1);
	}
	
	public void setName(String name) {
		mTvName.setText(name);
	}
}
