/*
 * A row with a marquee name, a marquee unit and an image-like text label whose text and background
 * can both be set. Each setter has a getter that reads the current state back from the same view.
 * Only the two-argument constructor inflates the layout and sizes the labels, so the accessors
 * depend on it.
 */
package com.bridavan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDConnectionInfoCustomItemView extends LinearLayout {

	private OBDMarquee mTvName;
	private OBDMarquee mTvUnit;
	private TextView mTvImg;


	public OBDConnectionInfoCustomItemView(Context context) {
		// No layout is inflated here, so the three label fields stay null and every setter and
		// getter needs the attribute-taking constructor.
		super(context);
	}

	public OBDConnectionInfoCustomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = LayoutInflater.from(context).inflate(R.layout.connection_carinfo_custom_view_item,
				this, true);
		mTvName = (OBDMarquee) v.findViewById(R.id.tv_connection_carinfo_custom_item_name);
		mTvUnit = (OBDMarquee) v.findViewById(R.id.tv_connection_carinfo_custom_item_unit);
		mTvImg =   (TextView) v.findViewById(R.id.tv_connection_carinfo_custom_item_img);
		OBDUtil.setTextAttr(mTvName, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mTvUnit, OBDUiActivity.mScreenSize, 3, 2);
		OBDUtil.setTextAttr(mTvImg, OBDUiActivity.mScreenSize, 3, 2);
	}
	
	public void setNameText(String txt) {
		mTvName.setText(txt);
	}
	
	public void setUnitText(String txt) {
		mTvUnit.setText(txt);
	}
	
	public void setUnitmImg(String txt) {
		mTvImg.setText(txt);
	}
	
	public void setUnitBrackgroud(int res) {
		mTvImg.setBackgroundResource(res);
	}
	
	public String getNameText() {
		// Converts the CharSequence the marquee currently shows into a String.
		return mTvName.getText().toString();
	}
	
	public String getUnitText() {
		return mTvUnit.getText().toString();
	}
	
	public String getUnitmImg() {
		return mTvImg.getText().toString();
	}
	
	/**
	 * Returns the drawable last applied by setUnitBrackgroud, or whatever background the inflated
	 * layout gave the label if that was never called.
	 */
	public  Drawable getUnitBrackgroud() {
		return mTvImg.getBackground();
	}
	
	public void setOnTextChangeListener() {
	}
	

}
