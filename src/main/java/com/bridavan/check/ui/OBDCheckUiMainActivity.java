/*
 * Lists the diagnostic actions for each ECU found during system entry. getCheckSets builds one
 * CarCheckMainUiSet per entry of CurrentData's ECU list, each sharing one array of eight localized
 * labels, and OBDCheckMainAdapter renders them. The ECU address is carried as each set's
 * parameter.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckMainAdapter;
import com.bridavan.entity.CarCheckMainUiSet;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Diagnostics list: one row per ECU found while entering the system, each with the eight check
 * actions of OBDCheckMainAdapter. The ECU address is passed on as "parameter".
 */
public class OBDCheckUiMainActivity extends Activity {
	private ListView mCheckMainLv;
	private TextView mCheckMainTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_main);

		mCheckMainTitleTv = (TextView) findViewById(R.id.tv_checkUiMainTitle);
		OBDUtil.setTextAttr(mCheckMainTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		mCheckMainTitleTv.setText(TextString.diagnostics);
		mCheckMainLv = (ListView) findViewById(R.id.lv_checkUiMain);
		mCheckMainLv.setAdapter(new OBDCheckMainAdapter(this, getCheckSets()));
	}

	/**
	 * 每个ECU一组, 八个检测项的顺序就是OBDCheckMainAdapter.selectItem的key
	 */
	private List<CarCheckMainUiSet> getCheckSets() {
		// One array instance is shared by every set, so every ECU row offers the same actions in
		// the same order.
		String[] values = new String[] { TextString.troubleCode,
				TextString.liveData, TextString.freezeFrame,
				TextString.readinessTest, TextString.vehicleInformation,
				TextString.oxygenSensorTest, TextString.onBoardMonitorTest,
				TextString.componetTest };
		List<CarCheckMainUiSet> sets = new ArrayList<CarCheckMainUiSet>();
		// Runs to getECUcount(), so the count must not exceed the list size; zero ECUs gives an
		// empty list and an empty screen.
		for (int i = 0; i < CurrentData.getECUcount(); i++) {
			// The list must hold boxed Short values; any other element type fails this cast.
			short ecu = (Short) CurrentData.getECUlist().get(i);
			CarCheckMainUiSet set = new CarCheckMainUiSet();
			// Two hex digits at least: address 0x10 gives "ECU $10", a wider value such as 0x7E8
			// gives "ECU $7E8".
			set.setCarCheckMainUiTitle(String.format("ECU $%02X", ecu));
			set.setCarCheckMainUiValues(values);
			set.setCarCheckMainUiParameter(ecu);
			// carInfoFlag is read once per set while the list is built.
			set.setCarInfoFlag(OBDUIManager.carInfoFlag);
			sets.add(set);
		}
		return sets;
	}
}
