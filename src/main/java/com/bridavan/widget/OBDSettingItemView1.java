/*
 * A settings row with a marquee name, a marquee value and a text-based image label, inflated from
 * setting_sub_item. Only the name and the image label go through OBDUtil.setTextAttr, so the value
 * keeps the text size from the layout.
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

public class OBDSettingItemView1 extends LinearLayout {

	private OBDMarquee mTvName;
	private OBDMarquee mTvValue;
	private TextView mTvImg;

	public OBDSettingItemView1(Context context) {
		// Nothing is inflated here, so the label fields stay null and every accessor needs the
		// attribute-taking constructor.
		super(context);
	}

	public OBDSettingItemView1(Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = LayoutInflater.from(context).inflate(R.layout.setting_sub_item, this, true);
		mTvName = (OBDMarquee) v.findViewById(R.id.tv_setting_name);
		mTvValue = (OBDMarquee) v.findViewById(R.id.tv_setting_value);
		mTvImg =   (TextView) v.findViewById(R.id.tv_setting_img);
		OBDUtil.setTextAttr(mTvName, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mTvImg, OBDUiActivity.mScreenSize, 3, 1);
	}
	
	public void setNameText(String txt) {
		mTvName.setText(txt);
	}
	
	public void setValueText(String txt) {
		mTvValue.setText(txt);
	}
	
	/**
	 * The image label is a TextView, so its content is set as text.
	 */
	public void setTextImg(String txt) {
		mTvImg.setText(txt);
	}
	
	public String getNameText() {
		return mTvName.getText().toString();
	}
	
	public String getValueText() {
		return mTvValue.getText().toString();
	}
	
	public String getTextImg() {
		return mTvImg.getText().toString();
	}
	

}
