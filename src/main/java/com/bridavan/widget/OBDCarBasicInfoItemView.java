/*
 * A labelled row: text1 carries the label, text2 is an optional second line hidden until set, and
 * ll_view is a slot that holds one view supplied by the caller. The three-argument constructor
 * does all inflation and sizing, and the two-argument one reaches it with defStyle 0.
 */
package com.bridavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDCarBasicInfoItemView extends RelativeLayout {
	private TextView text1, text2;
	private LinearLayout ll_view;

	public OBDCarBasicInfoItemView(Context context) {
		// Only the constructors that take attrs inflate the layout, so here text1, text2 and
		// ll_view stay null and the setters need one of the others.
		super(context);
	}

	public OBDCarBasicInfoItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public OBDCarBasicInfoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View v = LayoutInflater.from(context).inflate(R.layout.setting_basic_info_item, this, true);
		text1 = (TextView) v.findViewById(R.id.text1);
		text2 = (TextView) v.findViewById(androidx.media.R.id.text2);
		ll_view = (LinearLayout) v.findViewById(R.id.ll_view);
		OBDUtil.setTextAttr(text1, OBDUiActivity.mScreenSize, 1, 1);	
		OBDUtil.setTextAttr(text2, OBDUiActivity.mScreenSize, 3, 2);
		OBDUtil.setTextAttr(text2, OBDUiActivity.mScreenSize, 3, 2);
		// text2 starts GONE so a row with no second line takes up no space for it.
		text2.setVisibility(View.GONE);
	}
	
	public void setText1(String txt) {
		text1.setText(txt);
	}
	
	public void setText2(String txt) {
		// Any call reveals the line, even with an empty string, and nothing in this class hides it
		// again.
		text2.setVisibility(View.VISIBLE);
		text2.setText(txt);
	}
	
	public void setView(View v) {
		// An EditText passed in is made non-focusable, so the row shows it without it taking
		// focus.
		if(v instanceof EditText) {
			((EditText)v).setFocusable(false);
		}
		// The old child is removed before the new one is added, so the slot holds exactly one view
		// after each call.
		ll_view.removeAllViews();
		ll_view.addView(v);
	}
}
