/*
 * Shows the freeze-frame values saved in one check, keyed by the carCheckTime extra. onCreate
 * fixes the orientation and layout and titles the screen. It then queries the DAO with an entity
 * carrying only that time and binds the result to the list in one step. Nothing reloads
 * afterwards, so the list reflects the database as it was when the screen was created.
 */
package com.bridavan.history.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDHistoryCheckFreezeFrameDataAdapter;
import com.bridavan.entity.CarCheckFreezeFrameData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDHistoryTitle;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

/**
 * 历史记录：某次保存的冻结帧
 */
public class OBDHistoryCheckUiFreezeFrameDataActivity extends Activity {

	private OBDHistoryTitle mHistoryTitle;
	private ListView mLvHistoryFreezeFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		// Must precede setContentView for the no-title request to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_check_freezeframe);

		mHistoryTitle = (OBDHistoryTitle) findViewById(R.id.v_historyFreezeFrameTitle);
		mHistoryTitle.setTitle(TextString.freezeFrame);
		mLvHistoryFreezeFrame = (ListView) findViewById(R.id.lv_historyFreezeFrame);

		// Only the check time is set on this query entity before it is handed to the DAO; if the
		// extra is absent the time is null.
		CarCheckFreezeFrameData mCarCheckFreezeFrameData = new CarCheckFreezeFrameData();
		mCarCheckFreezeFrameData.setCarCheckTime(getIntent().getStringExtra("carCheckTime"));
		// The DAO returns a List; the adapter takes the ArrayList the DAO builds.
		mLvHistoryFreezeFrame.setAdapter(new OBDHistoryCheckFreezeFrameDataAdapter(this,
				(ArrayList<CarCheckFreezeFrameData>) OBDReadAllData.mCarCheckFreezeFrameDataDao
						.findAllCarCheckFreezeFrameData(mCarCheckFreezeFrameData)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event still goes on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
