/*
 * A configurable dashboard tile with a delete icon, a clickable body and value, unit and name
 * labels. Each label's starting text, colour and size come from the dashbroad_content_item_View
 * attributes in XML, and OBDUtil.setTextAttr then runs on the same labels. After construction the
 * setters and getters act straight on the inflated views.
 */
package com.bridavan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDDashboardItemView extends LinearLayout {

	private ImageView mDashbroadDel;
	private LinearLayout mDashbroadLl;
	private TextView mDashbroadValue;
	private TextView mDashbroadUnit;
	private TextView mDashbroadName;

	/**
	 * Starting values read once from XML in the constructor; later setters change the views, not
	 * these fields.
	 */
	private String dataText;
	private int dataTextColor;
	private float dataTextSize;
	private String unitText;
	private int unitTextColor;
	private float unitTextSize;
	private String nameText;
	private int nameTextColor;
	private float nameTextSize;
	private View mView;

	public OBDDashboardItemView(Context context) {
		// Without attrs no layout is inflated, so every child view field stays null.
		super(context);
	}

	public OBDDashboardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dashbroad_content_item_View);
		dataText = a.getString(R.styleable.dashbroad_content_item_View_dataText);
		// Colours default to white and sizes to 20 when the attribute is missing; a missing text
		// attribute gives null, which shows as empty text.
		dataTextColor = a.getColor(R.styleable.dashbroad_content_item_View_dataTextColor, Color.WHITE);
		dataTextSize = a.getDimension(R.styleable.dashbroad_content_item_View_dataTextSize, 20);
		unitText = a.getString(R.styleable.dashbroad_content_item_View_unitText);
		unitTextColor = a.getColor(R.styleable.dashbroad_content_item_View_unitTextColor, Color.WHITE);
		unitTextSize = a.getDimension(R.styleable.dashbroad_content_item_View_unitTextSize, 20);
		nameText = a.getString(R.styleable.dashbroad_content_item_View_nameText);
		nameTextColor = a.getColor(R.styleable.dashbroad_content_item_View_nameTextColor, Color.WHITE);
		nameTextSize = a.getDimension(R.styleable.dashbroad_content_item_View_nameTextSize, 20);

		mView = LayoutInflater.from(context).inflate(R.layout.dashboard_item_view, this, true);
		mDashbroadDel = ((ImageView)mView.findViewById(R.id.dashboard_del));
		mDashbroadLl = ((LinearLayout)mView.findViewById(R.id.dashboard_ll));
		mDashbroadValue = ((TextView)mView.findViewById(R.id.dashboard_value));
		mDashbroadUnit = ((TextView)mView.findViewById(R.id.dashboard_unit));
		mDashbroadName = (TextView)mView.findViewById(R.id.dashboard_name);
		
		mDashbroadValue.setText(dataText);
		mDashbroadValue.setTextColor(dataTextColor);
		mDashbroadValue.setTextSize(dataTextSize);
		mDashbroadUnit.setText(unitText);
		mDashbroadUnit.setTextColor(unitTextColor);
		mDashbroadUnit.setTextSize(unitTextSize);
		mDashbroadName.setText(nameText);
		mDashbroadName.setTextColor(nameTextColor);
		mDashbroadName.setTextSize(nameTextSize);
		
		// These calls run after the XML values are applied, so any text property they set replaces
		// the attribute value.
		OBDUtil.setTextAttr(mDashbroadValue, OBDUiActivity.mScreenSize + 1.0, 1, 1);
		OBDUtil.setTextAttr(mDashbroadUnit, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(mDashbroadName, OBDUiActivity.mScreenSize, 2, 2);
		// Recycling returns the TypedArray to the pool, so every attribute read has to come before
		// this line.
		a.recycle();
	}
	
	public void setImgDelVisibility(int visibility) {
		// Takes a View visibility constant and affects only the delete icon.
		mDashbroadDel.setVisibility(visibility);
	}
	
	/**
	 * The delete icon and the dashboard_ll body get separate click listeners, so callers can
	 * handle deletion and selection differently.
	 */
	public void setImgDelOnClickListener(OnClickListener li) {
		mDashbroadDel.setOnClickListener(li);
	}
	
	public void setLlonClickListener(OnClickListener li) {
		mDashbroadLl.setOnClickListener(li);
	}
	
	@Override
	public void setBackground(Drawable bg) {
		super.setBackground(bg);
	}

	public void setDashboradValue(String text) {
		mDashbroadValue.setText(text);
	}
	
	public void setDashboradValueSize(float size) {
		mDashbroadValue.setTextSize(size);
	}
	
	public void setDashboradValueColor(int	color) {
		mDashbroadValue.setTextColor(color);
	}
	
	public String getDashboradValue() {
		return mDashbroadValue.getText().toString();
	}
	
	/**
	 * getTextSize returns pixels while setDashboradValueSize takes sp, so at scaled density 2 a
	 * size set as 20 reads back as 40.
	 */
	public float getDashboradValueSize() {
		return mDashbroadValue.getTextSize();
	}
	
	/**
	 * Returns a ColorStateList because setTextColor(int) wraps the colour in one; getDefaultColor
	 * gives the int back.
	 */
	public ColorStateList getDashboradValueColor() {
		return mDashbroadValue.getTextColors();
	}
	
	public void setDashboradUnit(String text) {
		mDashbroadUnit.setText(text);
	}
	
	public void setDashboradUnitSize(float size) {
		mDashbroadUnit.setTextSize(size);
	}
	
	public void setDashboradUnitColor(int	color) {
		mDashbroadUnit.setTextColor(color);
	}
	
	public String getDashboradUnit() {
		return mDashbroadUnit.getText().toString();
	}
	
	public float getDashboradUnitSize() {
		return mDashbroadUnit.getTextSize();
	}
	
	public ColorStateList getDashboradUnitColor() {
		return mDashbroadUnit.getTextColors();
	}
	
	public void setDashboradName(String text) {
		mDashbroadName.setText(text);
	}
	
	public void setDashboradNameTag(String text) {
		mDashbroadName.setTag(text);
	}
	
	public void setDashboradNameSize(float size) {
		mDashbroadName.setTextSize(size);
	}
	
	public void setDashboradNameColor(int	color) {
		mDashbroadName.setTextColor(color);
	}
	
	public String getDashboradName() {
		return mDashbroadName.getText().toString();
	}
	
	public String getDashboradNameTag() {
		// Returns null when no tag has been set instead of throwing; otherwise it returns the
		// tag's string form.
		return mDashbroadName.getTag()!=null ? mDashbroadName.getTag().toString() : null ;
	}
	
	public float getDashboradNameSize() {
		return mDashbroadName.getTextSize();
	}
	
	public ColorStateList getDashboradNameColor() {
		return mDashbroadName.getTextColors();
	}

}
