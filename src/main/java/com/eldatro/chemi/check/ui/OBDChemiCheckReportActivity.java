/*
 * Shows the result of a finished check as a report. The graded data-stream rows go in a ListView
 * and the trouble codes in an ExpandableListView, both taken from the intent that
 * OBDChemiCheckActivity fills. Titles come from localized strings. Tapping a data row reveals its
 * description and hides the descriptions of the other rows on screen.
 */
package com.eldatro.chemi.check.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.chemi.function.DTC;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class OBDChemiCheckReportActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private OBDChemiReportDSAdapter adapter;
	private OBDChemiReportDtcAdapter dtcAdapter;
	private List<OBDChemiDsEntity> dsEntities;
	private TextView mTvTitle;
	private List<DTC> dtcs;
	private ExpandableListView mElvReportDtcs;
	private TextView mTvSysTitle;
	private TextView mTvSysDsTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chemi_check_report);
		// The keys must match those used by OBDChemiCheckActivity. getSerializableExtra returns
		// null when an extra is missing, and the lists are handed to the adapters unchanged.
		dsEntities = (List<OBDChemiDsEntity>) getIntent().getSerializableExtra("dsEntities");
		dtcs = ( List<DTC>) getIntent().getSerializableExtra("dtcs");
		initView();
	}
	
	private void initView(){
		mListView = (ListView) findViewById(R.id.lv_chemi_check_report_ds);
		adapter = new OBDChemiReportDSAdapter(this, dsEntities);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mElvReportDtcs = (ExpandableListView) findViewById(R.id.elv_chemi_check_report_dtcs);
		dtcAdapter = new OBDChemiReportDtcAdapter(this, dtcs);
		mElvReportDtcs.setAdapter(dtcAdapter);
		// Passing null removes the default expand arrow from the group rows.
		mElvReportDtcs.setGroupIndicator(null);
		
		mTvTitle = (TextView) findViewById(R.id.tv_chemi_report_title);
		try {
			String title = DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x18").textORhelp();
			mTvTitle.setText(title);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		mTvSysTitle = (TextView) findViewById(R.id.tv_chemi_check_system_title);
		mTvSysTitle.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x0B"));
		
		mTvSysDsTitle = (TextView) findViewById(R.id.tv_chemi_check_ds_title);
		mTvSysDsTitle.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x10"));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OBDChemiDsEntity entity = (OBDChemiDsEntity) parent.getAdapter().getItem(position);
		// getChildCount and getChildAt cover only the rows currently on screen, so rows scrolled
		// out of view keep whatever visibility they had. Apart from the early return, every
		// visible row's description is hidden before the tapped row's description is shown, which
		// leaves at most one open among the visible rows.
		for(int i =0;i < parent.getChildCount();i++){
			View visabiView = parent.getChildAt(i);
			View tvDesc = visabiView.findViewById(R.id.tv_chemi_check_report_item_desc);
			if((view.equals(tvDesc)  && tvDesc.getVisibility() == View.VISIBLE )&& entity.isNormal()){
				return ;
			}
			tvDesc.setVisibility(View.GONE);
		}
		View itemDesc = view.findViewById(R.id.tv_chemi_check_report_item_desc);
		itemDesc.setVisibility(View.VISIBLE);
	}
}
