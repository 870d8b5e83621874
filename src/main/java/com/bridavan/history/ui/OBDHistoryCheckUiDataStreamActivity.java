/*
 * Shows the data-stream values saved in one check, selected by the carCheckTime string passed in
 * the intent. onCreate sets the orientation and layout and titles the screen. It then builds a
 * query entity that holds only that time and binds the DAO's result straight to the list, so the
 * data is read once per creation.
 */
package com.bridavan.history.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDHistoryCheckDataStreamAdapter;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDHistoryTitle;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
 * 历史记录：某次保存的数据流
 */
public class OBDHistoryCheckUiDataStreamActivity extends Activity {

	private OBDHistoryTitle mHistoryTitle;
	private ListView mLvHistoryDataStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		// Has to precede setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_check_datastream);

		mHistoryTitle = (OBDHistoryTitle) findViewById(R.id.v_historyDataStreamTitle);
		mHistoryTitle.setTitle(TextString.liveData);
		mLvHistoryDataStream = (ListView) findViewById(R.id.lv_historyDataStream);

		// Only carCheckTime is set on the query entity before it goes to the DAO; a missing extra
		// leaves it null.
		CarCheckDataStream mCarCheckDataStream = new CarCheckDataStream();
		mCarCheckDataStream.setCarCheckTime(getIntent().getStringExtra("carCheckTime"));
		mLvHistoryDataStream.setAdapter(new OBDHistoryCheckDataStreamAdapter(this,
				OBDReadAllData.mCarCheckItemDataStreamDAO
						.findAllCarCheckDataStreamEntity(mCarCheckDataStream)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still reaches the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
