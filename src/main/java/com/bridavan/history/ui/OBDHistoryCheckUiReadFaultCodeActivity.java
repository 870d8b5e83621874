/*
 * Shows the fault codes saved in one check, grouped under their titles. onCreate loads everything
 * first through getData, keyed by the carCheckTime extra, and only then finds the views and binds
 * mData, so the adapter receives a finished list. getData runs one title query and then one code
 * query per title.
 */
package com.bridavan.history.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDHistoryCheckReadFaultCodeAdapter;
import com.bridavan.entity.CarAllDTC;
import com.bridavan.entity.CarDTC;
import com.bridavan.entity.CarDTCTitle;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDHistoryTitle;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

/**
 * 历史记录：某次读取的故障码（每个故障码标题及其下的故障码）
 */
public class OBDHistoryCheckUiReadFaultCodeActivity extends Activity {

	private OBDHistoryTitle mHistoryTitle;
	private ListView mLvHistoryReadFaultCode;
	/**
	 * One entry per saved title, each pairing that title with its codes; it is filled before the
	 * adapter is created.
	 */
	private ArrayList<CarAllDTC> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_check_readfaultcode);
		// Runs before the views are set up so mData is complete when the adapter is built.
		getData(getIntent().getStringExtra("carCheckTime"));

		mHistoryTitle = (OBDHistoryTitle) findViewById(R.id.v_historyReadFaultCodeTitle);
		mHistoryTitle.setTitle(TextString.troubleCode);
		mLvHistoryReadFaultCode = (ListView) findViewById(R.id.lv_historyReadFaultCode);
		mLvHistoryReadFaultCode.setAdapter(new OBDHistoryCheckReadFaultCodeAdapter(this, mData));
	}

	/**
	 * Each title saved at this time is paired with the codes saved under the same time and type.
	 */
	private void getData(String carCheckTime) {
		mData = new ArrayList<CarAllDTC>();
		CarDTCTitle mCarDTCTitle = new CarDTCTitle();
		mCarDTCTitle.setCarCheckTime(carCheckTime);
		ArrayList<CarDTCTitle> titles = OBDReadAllData.mCarCheckReadFaultDTCDAO
				.findCarDTCTitle(mCarDTCTitle);
		// For example, two titles saved at that time lead to two code queries and two list
		// entries, in the order the DAO returned the titles.
		for (int i = 0; i < titles.size(); i++) {
			// A fresh query entity for each title, keyed by the shared time plus that title's
			// type, so codes of one type are not listed under another title.
			CarDTC mCarDTC = new CarDTC();
			mCarDTC.setCarCheckTime(carCheckTime);
			mCarDTC.setCarDTCType(titles.get(i).getCarDTCType());
			CarAllDTC mCarAllDTC = new CarAllDTC();
			mCarAllDTC.setmCarDTCTitle(titles.get(i));
			mCarAllDTC.setmCarDTCs(OBDReadAllData.mCarCheckReadFaultDTCDAO
					.findCarDTCItem(mCarDTC));
			mData.add(mCarAllDTC);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
