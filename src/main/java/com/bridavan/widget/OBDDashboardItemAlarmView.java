/*
 * A dashboard panel of three alarm labels for fatigue driving, over-speed and over-temperature,
 * each with its own text and visibility. The attribute constructor inflates dashboard_item_alarm
 * into this view, finds each label with the view's own findViewById, and sizes all three through
 * OBDUtil.setTextAttr. The getters read back what the labels currently show.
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

public class OBDDashboardItemAlarmView extends LinearLayout {

	private TextView mFatigueDriveAlarmTv;
	private TextView mOverSpeedAlarmTv;
	private TextView mOverTemperatureAlarmTv;
	
	public OBDDashboardItemAlarmView(Context context) {
		// This constructor skips inflation, so the three label fields stay null and every accessor
		// needs the attribute-taking constructor.
		super(context);
	}
	
	public OBDDashboardItemAlarmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		 // attachToRoot true adds the inflated children to this LinearLayout, so this view's own
		 // findViewById finds them and the returned view need not be kept.
		 LayoutInflater.from(context).inflate(R.layout.dashboard_item_alarm, this, true);

		mFatigueDriveAlarmTv = (TextView)findViewById(R.id.tv_fatigue_drive_alarm);
		mOverSpeedAlarmTv = (TextView)findViewById(R.id.tv_over_speed_alarm);
		mOverTemperatureAlarmTv = (TextView)findViewById(R.id.tv_over_temperature_alarm);
		OBDUtil.setTextAttr(mFatigueDriveAlarmTv, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mOverSpeedAlarmTv, OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mOverTemperatureAlarmTv, OBDUiActivity.mScreenSize, 3, 1);
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE and changes the fatigue label only; the other two
	 * alarms keep their own state.
	 */
	public void setFatigueDriveAlarmVisibility(int visibility) {
		mFatigueDriveAlarmTv.setVisibility(visibility);
	}
	
	public void setOverSpeedAlarmVisibility(int visibility) {
		mOverSpeedAlarmTv.setVisibility(visibility);
	}
	
	public void setOverTemperatureAlarmVisibility(int visibility) {
		mOverTemperatureAlarmTv.setVisibility(visibility);
	}
	
	public void setFatigueDriveAlarmText(String text) {
		mFatigueDriveAlarmTv.setText(text);
	}

	public void setOverSpeedAlarmText(String text) {
		mOverSpeedAlarmTv.setText(text);
	}
	
	public void setOverTemperatureAlarmText(String text) {
		mOverTemperatureAlarmTv.setText(text);
	}
	
	/**
	 * Returns the label's current text, which is the layout's text until setFatigueDriveAlarmText
	 * replaces it.
	 */
	public String getFatigueDriveAlarmText() {
		return mFatigueDriveAlarmTv.getText().toString();
	}

	public String getOverSpeedAlarmText() {
		return mOverSpeedAlarmTv.getText().toString();
	}
	
	public String getOverTemperatureAlarmText() {
		return mOverTemperatureAlarmTv.getText().toString(); 
	}

}
