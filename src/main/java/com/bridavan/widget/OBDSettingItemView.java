/*
 * A settings row with a marquee name and two value labels, a marquee one in mTvUnit and a plain
 * one in mTvUnit1, each with a setter and a getter that go straight to the view. The attribute
 * constructor inflates setting_item_item and sizes the name with style arguments 3, 1 and both
 * value labels with 3, 2.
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

public class OBDSettingItemView extends LinearLayout {

	private OBDMarquee mTvName;
	private OBDMarquee mTvUnit;
	private TextView mTvUnit1;
	
	public OBDSettingItemView(Context context) {
		// Nothing is inflated here, so the three label fields stay null and the accessors need the
		// attribute-taking constructor.
		super(context);
	}

	public OBDSettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View v = LayoutInflater.from(context).inflate(R.layout.setting_item_item, this, true);
		mTvName = (OBDMarquee) v.findViewById(R.id.tv_setting_name);
		mTvUnit = (OBDMarquee) v.findViewById(R.id.tv_setting_unit);
		mTvUnit1 =   (TextView) v.findViewById(R.id.tv_setting_unit1);
		OBDUtil.setTextAttr(mTvName, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mTvUnit, OBDUiActivity.mScreenSize, 3, 2);
		OBDUtil.setTextAttr(mTvUnit1, OBDUiActivity.mScreenSize, 3, 2);
	}
	
	public void setNameText(String txt) {
		mTvName.setText(txt);
	}
	
	public void setUnitText(String txt) {
		mTvUnit.setText(txt);
	}
	
	/**
	 * Writes the plain second label, which is separate from the marquee label set by setUnitText.
	 */
	public void setUnitText1(String txt) {
		mTvUnit1.setText(txt);
	}
	
	public String getNameText() {
		return mTvName.getText().toString();
	}
	
	public String getUnitText() {
		return mTvUnit.getText().toString();
	}
	
	/**
	 * Reads the label written by setUnitText1; callers have to use the method name exactly as it
	 * is spelled.
	 */
	public String getUnitTex1t() {
		return mTvUnit1.getText().toString();
	}
}
