/*
 * Edits the fuel consumption coefficient as text and hands it back to the caller as a float result
 * rather than saving it. The starting text comes from the intent extra
 * mTV_setting_fuelConsumptionParameter. Both the back key and the single options-menu item run
 * setData, which parses the field, puts the float under mFuelConsumptionParameter, sets RESULT_OK
 * and finishes. Nothing is stored here, so the value takes effect only if the starting activity
 * reads the returned intent.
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

public class OBDSettingFuelConsumptionParameterActivity extends Activity {
	private EditText mEt_setting_fuelConsumptionParameter;
	private TextView mTvSettingItemFuelConsumptionParameterTitle;
	private TextView mTvsettingItemFuelConsumptionParameterName;
	private TextView mTvsettingItemFuelConsumptionParameterExplain;
	private String mFuelConsumptionParameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_fuelconsumptionparmeter);

		Intent intent = getIntent();
		String fuelConsumptionParameter = intent
				.getStringExtra("mTV_setting_fuelConsumptionParameter");

		mEt_setting_fuelConsumptionParameter = (EditText) findViewById(R.id.et_setting_fuelConsumptionParameter);
		// A missing extra gives null, which a TextView shows as empty text.
		mEt_setting_fuelConsumptionParameter.setText(fuelConsumptionParameter);

		mTvSettingItemFuelConsumptionParameterTitle = (TextView) findViewById(R.id.tv_settingItemFuelConsumptionParameterTitle);
		OBDUtil.setTextAttr(mTvSettingItemFuelConsumptionParameterTitle,
				OBDUiActivity.mScreenSize, 1, 1);

		mTvsettingItemFuelConsumptionParameterExplain = (TextView) findViewById(R.id.tv_settingItemFuelConsumptionParameterExplain);
		OBDUtil.setTextAttr(mTvsettingItemFuelConsumptionParameterExplain,
				OBDUiActivity.mScreenSize, 3, 2);

		mTvsettingItemFuelConsumptionParameterName = (TextView) findViewById(R.id.tv_settingItemFuelConsumptionParameterName);
		OBDUtil.setTextAttr(mTvsettingItemFuelConsumptionParameterName,
				OBDUiActivity.mScreenSize, 3, 1);

		mTvSettingItemFuelConsumptionParameterTitle
				.setText(TextString.fuelConsumpCoefficient);
		mTvsettingItemFuelConsumptionParameterExplain
				.setText(TextString.fuelConsumpCoefficientExplain);
		mTvsettingItemFuelConsumptionParameterName
				.setText(TextString.fuelConsumpCoefficient);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// setData finishes before super handles the key, so a result is returned on every back
			// press, including when the field is untouched.
			OBDSettingFuelConsumptionParameterActivity.this.setData();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setData() {

		mFuelConsumptionParameter = mEt_setting_fuelConsumptionParameter
				.getText().toString();

		// A non-numeric or empty entry returns 1.0.
		if (mFuelConsumptionParameter.length() != 0) {
			// The OBDSettingCarManagActivity component on this intent is not started; setResult
			// only returns the intent and its extras to whichever activity started this one.
			Intent intent = new Intent(this, OBDSettingCarManagActivity.class);
			float value;
			try {
				// e.g. "2.5" gives 2.5f, while "abc" throws and falls back to 1.0f.
				value = Float.parseFloat(mFuelConsumptionParameter);
			} catch (NumberFormatException e) {
				value = (float) 1.0;
			}
			intent.putExtra("mFuelConsumptionParameter", value);
			// setResult has to run before finish for the result to reach the caller.
			setResult(RESULT_OK, intent);
			OBDSettingFuelConsumptionParameterActivity.this.finish();
		} else {
			Intent intent = new Intent(this, OBDSettingCarManagActivity.class);
			intent.putExtra("mFuelConsumptionParameter", (float) 1.0);
			setResult(RESULT_OK, intent);
			OBDSettingFuelConsumptionParameterActivity.this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Selecting this item, Menu.FIRST, runs setData, so it returns the field's value exactly
		// as the back key does.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, TextString.cancle);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			setData();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
