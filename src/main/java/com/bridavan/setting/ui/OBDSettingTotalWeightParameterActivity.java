/*
 * Edits a vehicle total weight in kilograms and returns it as an Integer result to the activity
 * that started it. The current value arrives as a string extra and is placed in the edit box,
 * while the labels are sized through OBDUtil and filled from TextString. Both the Back key and the
 * single menu item run setData. setData parses the text, falls back to 1400 when the text is empty
 * or not an int, sets RESULT_OK and finishes.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDSettingTotalWeightParameterActivity extends Activity{
	private EditText mEt_setting_totalWeightParameter;
	private TextView mTv_setting_totalWeightParameterUnit;
	private TextView mTvSettingItemTotalWeightParameterTitle;					
	private TextView mTvsettingItemTotalWeightParameterExplain;
	private TextView mTvsettingItemTotalWeightParameterName;
	/**
	 * Last text read from the edit box; it is written only by setData.
	 */
	private String mTotalWeightParameter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_total_weight);
		Intent mWeightIntent = getIntent();
		// The caller passes the current weight as a string under this key, and getStringExtra
		// returns null when the extra is missing.
		String mSettingLayoutTotalWeightPara = mWeightIntent.getStringExtra("mTvSettingTotalWeightParameter");
		mEt_setting_totalWeightParameter = (EditText)findViewById(R.id.et_setting_totalWeightParameter);
		mEt_setting_totalWeightParameter.setText(mSettingLayoutTotalWeightPara);
		mTv_setting_totalWeightParameterUnit = (TextView)findViewById(R.id.tv_setting_totalWeightParameterUnit);
		OBDUtil.setTextAttr(mTv_setting_totalWeightParameterUnit, OBDUiActivity.mScreenSize, 3, 2);
		mTv_setting_totalWeightParameterUnit.setText("kg");
		mTvSettingItemTotalWeightParameterTitle = (TextView)findViewById(R.id.tv_settingItemTotalWeightParameterTitle);	
		OBDUtil.setTextAttr(mTvSettingItemTotalWeightParameterTitle, OBDUiActivity.mScreenSize, 1, 1);
		mTvsettingItemTotalWeightParameterExplain = (TextView)findViewById(R.id.tv_settingItemTotalWeightParameterExplain);
		OBDUtil.setTextAttr(mTvsettingItemTotalWeightParameterExplain, OBDUiActivity.mScreenSize, 3, 2);
		mTvsettingItemTotalWeightParameterName = (TextView)findViewById(R.id.tv_settingItemTotalWeightParameterName);
		OBDUtil.setTextAttr(mTvsettingItemTotalWeightParameterName, OBDUiActivity.mScreenSize, 3, 1);
		mTvSettingItemTotalWeightParameterTitle.setText(TextString.totalWeight);
		mTvsettingItemTotalWeightParameterExplain.setText(TextString.totalWeightExplain);
		mTvsettingItemTotalWeightParameterName.setText(TextString.totalWeight);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// setData runs before the default Back handling and calls finish itself, so the activity
		// closes with RESULT_OK and the entered weight, not RESULT_CANCELED.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setData();	
		}
	return super.onKeyDown(keyCode, event);
	}
	/**
	 * Always sets a result and finishes. For example, "3500" gives 3500, while "" or "abc" gives
	 * 1400.
	 */
	private void setData(){
		mTotalWeightParameter = mEt_setting_totalWeightParameter.getText().toString();				
		// Empty text takes the else branch, which sends the same 1400 default as the parse-failure
		// path.
		if(mTotalWeightParameter.length() != 0){
			Intent mIntent = new Intent(OBDSettingTotalWeightParameterActivity.this,OBDSettingCarManagActivity.class);		
			// Integer.valueOf throws NumberFormatException on text that is not an int, such as a
			// value too large for an int; such text gives the default of 1400 kg.
			Integer mWeight;
			try {
				mWeight = Integer.valueOf(mTotalWeightParameter);
			} catch (NumberFormatException e) {
				mWeight = 1400;
			}
			// The extra is sent as an Integer, not as the String that came in, so the receiver
			// must read it as an int.
			mIntent.putExtra("mTotalWeightParameter",mWeight);
			setResult(RESULT_OK,mIntent);
			finish();
		}else{
			Intent mIntent = new Intent(OBDSettingTotalWeightParameterActivity.this,OBDSettingCarManagActivity.class);		
			mIntent.putExtra("mTotalWeightParameter",1400);
			setResult(RESULT_OK,mIntent);
			finish();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the only id that onOptionsItemSelected matches. Despite its
		// TextString.cancle label, choosing it saves the text through setData just as Back does.
		menu.add(0, 1, 0,TextString.cancle);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_ID = item.getItemId();
		switch(item_ID){
		case 1:
			setData();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
