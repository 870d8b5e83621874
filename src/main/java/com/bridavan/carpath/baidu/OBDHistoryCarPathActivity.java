/*
 * Shows one saved trip as name/value rows. The intent's "carCheckTime" finds the trip record, and
 * that time together with "carInfoFlag" finds its track points. Six trip rows come first: start,
 * end, duration, distance, average speed and average fuel use. The points follow, each named by
 * its number from 1 and shown as "latitude, longitude". The Back key finishes the activity.
 */
package com.bridavan.carpath.baidu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDHistoryBaiduCarPathAdapter;
import com.bridavan.entity.CarGeoPoint;
import com.bridavan.entity.CarPath;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDHistoryTitle;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 历史轨迹：一次保存的行程，先列出行程参数，再按顺序列出轨迹点的经纬度（不画地图）
 */
public class OBDHistoryCarPathActivity extends Activity {

	private OBDHistoryTitle mHistoryTitle;
	private ListView mLvHistoryCarPath;
	private ArrayList<HashMap<String, String>> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_car_path);
		// Must run before the adapter is set below, because it creates mData.
		getData(getIntent().getStringExtra("carInfoFlag"),
				getIntent().getStringExtra("carCheckTime"));

		mHistoryTitle = (OBDHistoryTitle) findViewById(R.id.v_historyCarPathTitle);
		mHistoryTitle.setTitle(TextString.wheelpath);
		mLvHistoryCarPath = (ListView) findViewById(R.id.lv_historyCarPath);
		mLvHistoryCarPath.setAdapter(new OBDHistoryBaiduCarPathAdapter(this, mData));
	}

	private void getData(String carInfoFlag, String carSaveTime) {
		mData = new ArrayList<HashMap<String, String>>();

		CarPath mCarPath = new CarPath();
		mCarPath.setCarSaveTime(carSaveTime);
		// The lookup result replaces the probe object, which carried only the save time, so the
		// rows show the stored trip's values.
		mCarPath = OBDReadAllData.mCarPathDAO.findCarPath(mCarPath);
		addItem(TextString.startTime, mCarPath.getCarStartTime());
		addItem(TextString.endTime, mCarPath.getCarEndTime());
		addItem(TextString.travelTime, mCarPath.getCarDirveTime());
		addItem(TextString.continuousRunningMileage, mCarPath.getCarDirveDistance());
		addItem(TextString.averageSpeed, mCarPath.getCarAverageSpeed());
		addItem(TextString.avgFuelConsump, mCarPath.getCarAverageFuelConsumption());

		CarGeoPoint mCarGeoPoint = new CarGeoPoint();
		mCarGeoPoint.setCarInfoFlag(carInfoFlag);
		mCarGeoPoint.setCarSaveTime(carSaveTime);
		ArrayList<CarGeoPoint> points;
		// Same store choice as the history list that listed this trip.
		if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
			// Devices whose language is "zh" read mGeoPointDAO; every other language reads
			// mGoogleGeoPointDAO. Both take the flag and time set above.
			points = OBDReadAllData.mGeoPointDAO.findCarGeoPoints(mCarGeoPoint);
		} else {
			points = OBDReadAllData.mGoogleGeoPointDAO.findCarGeoPoints(mCarGeoPoint);
		}
		for (int i = 0; i < points.size(); i++) {
			// Row names count from 1, so the third point is named "3".
			addItem(String.valueOf(i + 1), points.get(i).getLatitude() + ", "
					+ points.get(i).getLongitude());
		}
	}

	/**
	 * Each row is a new map with the label under "Name" and the text under "Value". Rows are
	 * appended in call order, so the list shows them in the order addItem is called.
	 */
	private void addItem(String name, String value) {
		HashMap<String, String> hMap = new HashMap<String, String>();
		hMap.put("Name", name);
		hMap.put("Value", value);
		mData.add(hMap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// After finish, the key still reaches the default handling, and its result is returned
		// whether or not it was Back.
		return super.onKeyDown(keyCode, event);
	}
}
