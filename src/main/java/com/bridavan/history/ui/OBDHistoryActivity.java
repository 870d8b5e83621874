/*
 * Lists the stored cars and opens the history of the car that is tapped. onCreate fixes the
 * orientation and layout and wires the list click once, in init. onResume then reloads the car
 * list on every return, drops the first row and binds a fresh adapter. The click handler indexes
 * mCarInfoList, so it depends on the list set by the latest setValue.
 */
package com.bridavan.history.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDHistoryAdapter;
import com.bridavan.entity.CarInfo;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.List;

/**
 * 历史记录：已保存车辆列表，点击某车进入该车的历史记录
 */
public class OBDHistoryActivity extends Activity {

	private TextView mTvHistoryTitle;
	private LinearLayout mLlHistory;
	private ListView mLvHistory;
	/**
	 * Kept as a field so the click listener indexes the same list the adapter shows; after
	 * remove(0), position 0 is the second stored car.
	 */
	private List<CarInfo> mCarInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		// Must come before setContentView, otherwise Android rejects the no-title request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cars may have been added or deleted meanwhile, so the list is read again on each resume.
		setValue();
	}

	private void init() {
		mTvHistoryTitle = (TextView) findViewById(R.id.tv_historyTitle);
		OBDUtil.setTextAttr(mTvHistoryTitle, OBDUiActivity.mScreenSize, 1, 1);
		mLlHistory = (LinearLayout) findViewById(R.id.ll_history);
		mLvHistory = (ListView) findViewById(R.id.lv_history);
		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The child finds the car again by its type and creation time.
				CarInfo carInfo = mCarInfoList.get(position);
				Intent mIntent = new Intent(OBDHistoryActivity.this,
						OBDHistoryChildActivity.class);
				mIntent.putExtra("carTypes", carInfo.getCarTypes());
				mIntent.putExtra("time", carInfo.getTime());
				startActivity(mIntent);
			}
		});
	}

	private void setValue() {
		mTvHistoryTitle.setText(TextString.history);
		mCarInfoList = OBDReadAllData.mCarInfoDAO.findAllCarInfo();
		// findAllCarInfo gives null when no car is stored; the first row is the template car.
		if (mCarInfoList == null || mCarInfoList.size() < 2) {
			// With zero or one row there is no real car to list, so the layout switches to its
			// no-value state and no adapter is set.
			OBDUtil.setNoValue(mLlHistory, this);
			return;
		}
		// Drops the template car. For example, three rows become two, and list position 0 then
		// maps to the first real car.
		mCarInfoList.remove(0);
		mLvHistory.setAdapter(new OBDHistoryAdapter(this, mCarInfoList));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity explicitly, and the key event is still passed on to the
		// default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
