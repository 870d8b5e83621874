/*
 * Shows one oxygen sensor test result as a list of name/value rows built from intent extras. init
 * must run before setValues, because it reads the "names", "values", "unit" and "tidName" extras
 * and creates mData, which setValues fills. The subtitle joins the test name and unit with three
 * spaces. The back key and menu item 1 both close the page.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckOxygenSensorThirdAdapter;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 氧传感器检测结果页面
 */
public class OBDCheckUiOxygenSensorCheckThirdActivity extends Activity {

	private TextView mCheckOxxygenSensorThirdTitleTv;
	private TextView mCheckOxxygenSensorThirdSubTitleTv; 
	private ListView mCheckOxxygenSensorThirdLv;
	/**
	 * Each row is a map with the keys "name" and "value", which is the form the adapter is given.
	 */
	private ArrayList<HashMap<String, String>> mData;
	private String[] names;
	private String[] values;
	private String unit;
	private String tidName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_oxxygensensor_third);

		// 初始化
		init();
		// 显示传入的数据
		setValues();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化
	 */
	private void init() {
		names = getIntent().getStringArrayExtra("names");
		values = getIntent().getStringArrayExtra("values");
		unit = getIntent().getStringExtra("unit");
		tidName = getIntent().getStringExtra("tidName");
		// Created fresh in each onCreate, so rows from an earlier instance are never carried over.
		mData = new ArrayList<HashMap<String, String>>();

		mCheckOxxygenSensorThirdLv = (ListView) findViewById(R.id.lv_check_oxxygensensor_third);
		mCheckOxxygenSensorThirdTitleTv = (TextView) findViewById(R.id.tv_check_oxxygensensor_third_title);
		mCheckOxxygenSensorThirdSubTitleTv = (TextView) findViewById(R.id.tv_check_oxxygensensor_third_subtitle);
		OBDUtil.setTextAttr(mCheckOxxygenSensorThirdTitleTv,
				OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mCheckOxxygenSensorThirdSubTitleTv,
				OBDUiActivity.mScreenSize, 1, 2);
		mCheckOxxygenSensorThirdTitleTv.setText(TextString.oxygenSensorTest);
		mCheckOxxygenSensorThirdSubTitleTv.setText(tidName + "   " + unit);
	}

	/** 为listview添加数据 */
	public void setValues() {
		// The row count follows names.length, and values must be at least as long; the second page
		// sends three of each, so three rows show: test, max and min.
		for (int i = 0; i < names.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", names[i]);
			map.put("value", values[i]);
			mData.add(map);
		}
		OBDCheckOxygenSensorThirdAdapter checkOxygenSensorThirdAdapter = new OBDCheckOxygenSensorThirdAdapter(
				this, mData);
		// The adapter is set once, after every row has been added.
		mCheckOxxygenSensorThirdLv.setAdapter(checkOxygenSensorThirdAdapter);
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 按返回键时关闭当前页面
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 1 is the same id that onOptionsItemSelected checks to finish the page.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
