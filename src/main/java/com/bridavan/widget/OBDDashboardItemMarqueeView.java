/*
 * A dashboard cell that shows a value, its unit and a marquee name, plus a string tag kept on the
 * name view apart from its visible text. The value label gets mScreenSize + 1.0 and style
 * arguments 1, 1, while the unit and name get plain mScreenSize and 2, 2.
 */
package com.bridavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDDashboardItemMarqueeView extends LinearLayout {

	private TextView mTvData;
	private TextView mTvUnit;
	private OBDMarquee mTvName;

	public OBDDashboardItemMarqueeView(Context context) {
		// Nothing is inflated here, so the label fields stay null and the accessors need the
		// attribute-taking constructor.
		super(context);
	}

	public OBDDashboardItemMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		 LayoutInflater.from(context).inflate(R.layout.mydashboardview, this, true);
		mTvData = ((TextView)findViewById(R.id.tv_dashboard_data));
		OBDUtil.setTextAttr(mTvData, OBDUiActivity.mScreenSize + 1.0, 1, 1);
		mTvUnit = ((TextView)findViewById(R.id.tv_dashboard_unit));
		OBDUtil.setTextAttr(mTvUnit, OBDUiActivity.mScreenSize, 2, 2);
		mTvName = (OBDMarquee)findViewById(R.id.tv_dashboard_name);
		OBDUtil.setTextAttr(mTvName, OBDUiActivity.mScreenSize, 2, 2);
	}
	
	public void setDataText(String str) {
		mTvData.setText(str);
	}

	public void setUnitText(String str) {
		mTvUnit.setText(str);
	}
	
	public void setNameText(String str) {
		mTvName.setText(str);
	}
	
	/**
	 * Stores the string as the view tag, so it is kept separately from the visible text and
	 * setNameText does not change it.
	 */
	public void setNameTextTag(String str) {
		mTvName.setTag(str);
	}
	
	public String getDataText() {
		return mTvData.getText().toString();
	}

	public String getUnitText() {
		return mTvUnit.getText().toString();
	}
	
	public String getNameText() {
		return mTvName.getText().toString();
	}
	
	/**
	 * Calls toString on the tag directly, so setNameTextTag must have been called first or this
	 * throws NullPointerException.
	 */
	public String getNameTextTag() {
		return mTvName.getTag().toString();
	}
}
