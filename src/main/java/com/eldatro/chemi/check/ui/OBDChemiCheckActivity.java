/*
 * Runs a vehicle health check screen. On creation a background thread keeps reading voltage and
 * water temperature from the Function obtained through OBDConfig, and posts each DataStream to a
 * main-looper Handler that updates the live labels. Tapping the check button ends that loop and
 * starts a scan thread. The scan thread reads trouble codes and reports one progress step per code
 * group P, C, B and U, then reads a fixed set of data-stream PIDs and posts each graded row. The
 * scan thread writes dtcs, dataStream and dsEntities; after the done message the main thread reads
 * them to show a score and a summary, and passes both lists to the report screen.
 */
package com.eldatro.chemi.check.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.chemi.function.DTC;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.chemi.function.Function;
import com.bridavan.comm.PinCheckError;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OBDChemiCheckActivity extends Activity implements View.OnClickListener{
	
	private static final  int REFRESH_DATA = 1;
	private TextView mTvVoltage;
	private TextView mTvWaterTemperature;
	private Button mBtnCheck;
	private View mCheckingViwe;
	private View mCheckView;
	private Button mBtnRecheck;
	private Button mBtnReport;
	private TextView mTvShare;
	private ProgressBar progressBar1;
	private TextView mTvEngine;
	private ImageView mIvEngine;
	private TextView mTvChassis;
	private ImageView mIvChassis;
	private TextView mTvCarBody;
	private ImageView mIvCarBody;
	private TextView mTvNetwrok;
	private ImageView mIvNetwrok;
	/**
	 * Screen state. CAR_NOT_CHECK_STATE lets the check button start a scan, CAR_CHECKING_STATE
	 * makes both start buttons do nothing, and CAR_CHECK_DONE_STATE enables recheck. Only onClick
	 * and the handler change it, and both run on the main thread.
	 */
	private int carCheckState = CAR_NOT_CHECK_STATE;
	private static final int CAR_NOT_CHECK_STATE = 1;
	private static final int CAR_CHECKING_STATE = 2;
	private static final int CAR_CHECK_DONE_STATE = 3;
	/**
	 * Handler message codes. They reuse the numbers 2 and 3 of the state constants above, but they
	 * are only compared with msg.what and never with carCheckState.
	 */
	private static final int CAR_SYSTEM_CHECK_REFRESH = 2;
	private static final int CAR_SYSTEM_CHECK_DS_REFRESH = 3;
	private static final int  CHECK_DONE_REFRESH = 4;
	private static final int  CHECK_FAIL_REFRESH = 5;
	/**
	 * Bound to the main looper, so worker threads can post results while every view update runs on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			// Set in onDestroy. Messages still queued after the activity is destroyed are dropped
			// here instead of touching its views.
			if(isStopCheck)
				return;
			DataStream ds  = null;
			switch (msg.what) {
			case REFRESH_DATA:
				ds = (DataStream) msg.obj;
				mTvVoltage.setText(String.valueOf(ds.getVoltage()));
				mTvWaterTemperature.setText(String.valueOf(ds.getWaterTemperature()));
				break;
			case CAR_SYSTEM_CHECK_REFRESH:
				// Built by ScannerSystemThread with string values only: isExistDtcType holds
				// "true" or "false", dtcType holds one letter and progress holds an integer
				// string. Each value is parsed back here.
				Map<String,String> map = (Map<String, String>) msg.obj;
				boolean isExistDTC = Boolean.parseBoolean(map.get("isExistDtcType"));
				String type = map.get("dtcType");
				int progress = Integer.parseInt(map.get("progress"));
				// A group with at least one code gets the error icon. A group without codes gets
				// the normal icon, and so does every group when no codes were read at all.
				int resId = R.drawable.chemi_check_load_normal;
				if(isExistDTC){
					resId = R.drawable.chemi_check_load_error;
				}
				if(type.equals("P")){
					mIvEngine.setImageResource(resId);
				}else if (type.equals("C")) {
					mIvChassis.setImageResource(resId);
				}else if (type.equals("B")) {
					mIvCarBody.setImageResource(resId);
				}else if (type.equals("U")) {
					mIvNetwrok.setImageResource(resId);
				}
				progressBar1.setProgress(progress);
				mTvCheckingProgress.setText(progress + "%");
				break;
			case CAR_SYSTEM_CHECK_DS_REFRESH:
				OBDChemiDsEntity entity = (OBDChemiDsEntity) msg.obj;
				adapter.addData(entity);
				// arg1 carries overall progress, which runs from above 80 up to exactly 100 for
				// the last row.
				progressBar1.setProgress(msg.arg1);
				mTvCheckingProgress.setText(msg.arg1 + "%");
				break;
			case CHECK_DONE_REFRESH:
				// Set before the summary is drawn, so a recheck tap is accepted as soon as it is
				// visible.
				carCheckState = CAR_CHECK_DONE_STATE;
				showCheckDoneView();
				break;
			case CHECK_FAIL_REFRESH:
				// Back to the check view, where a new scan can start.
				carCheckState = CAR_NOT_CHECK_STATE;
				mCheckView.setVisibility(View.VISIBLE);
				mCheckingViwe.setVisibility(View.GONE);
				Toast.makeText(OBDChemiCheckActivity.this, TextString.communicationFailure, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	/**
	 * Looks up a localized string by key through DataBaseBin. On an encoding error it logs the
	 * error and returns an empty string, so this method itself never returns null.
	 */
	public String getTextString(String cmd){
		String textString = "";
		try {
			textString = DataBaseBin.searchText(cmd).textORhelp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return textString;
	}
	
	private TextView mTvCheckingProgress;
	private OBDChemiCheckingAdapter adapter;
	private ListView mListView;
	private TextView mTvCheckTitle;
	private TextView mTvCheckSysTitle;
	private TextView mTvCheckDSTitle;
	private TextView mTvChekeResult;
	private Button mBtnChecking;
	/**
	 * isStop ends the live voltage loop, and isStopCheck ends the scan thread and makes the
	 * handler ignore messages. While isPause is true, the live loop waits in one-second sleeps.
	 */
	private boolean isStop = true;
	private boolean isPause = false;
	private static final String TAG = OBDChemiCheckActivity.class.getSimpleName();
	private boolean isStopCheck = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chemi_check_ui);
		// Cleared before the reader thread starts, because its loop only runs while isStop is
		// false.
		isStop = false;
		initView();
		new ReadVoltageWaterThread().start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The worker threads read these flags between steps, so they stop at their next check
		// rather than at once; a read already in progress still completes.
		isStop = true;
		isStopCheck = true;
		isPause = false;
	}
	
	public void initView(){
		mTvVoltage = (TextView) findViewById(R.id.tv_chemi_check_voltage);
		mTvWaterTemperature = (TextView) findViewById(R.id.tv_chemi_check_water_temperature);
		
		mBtnCheck = (Button) findViewById(R.id.btn_chemi_check);
		mBtnCheck.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x08"));
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		// Half the screen width is used for both width and height, which makes the check button
		// square.
		width = width/2 ;
		mBtnCheck.setWidth(width);
		mBtnCheck.setHeight(width);
		mBtnCheck.setOnClickListener(this);
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/dqhtW3.otf");
		mBtnCheck.setTypeface(typeFace);
		mBtnCheck.setTextSize(20);
		
		mCheckingViwe = findViewById(R.id.ll_chemi_checking_ui);
		mCheckView = findViewById(R.id.rl_chemi_check_ui);
		mBtnRecheck = (Button) findViewById(R.id.btn_chemi_recheck);
		mBtnRecheck.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x17"));
		mBtnRecheck.setOnClickListener(this);
		
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setMax(100);
		progressBar1.setProgress(0);
		
		mTvEngine = (TextView) findViewById(R.id.tv_chemi_checking_engine);
		mIvEngine = (ImageView) findViewById(R.id.iv_chemi_checking_engine);
		mTvEngine.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x0C"));
		
		mTvChassis = (TextView) findViewById(R.id.tv_chemi_checking_chassis);
		mIvChassis = (ImageView) findViewById(R.id.iv_chemi_checking_chassis);
		mTvChassis.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x25"));
		
		mTvCarBody = (TextView) findViewById(R.id.tv_chemi_checking_car_body);
		mIvCarBody = (ImageView) findViewById(R.id.iv_chemi_checking_car_body);
		mTvCarBody.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x26"));
		
		mTvNetwrok = (TextView) findViewById(R.id.tv_chemi_checking_network);
		mIvNetwrok = (ImageView) findViewById(R.id.iv_chemi_checking_network);
		mTvNetwrok.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x27"));
		
		mListView = (ListView) findViewById(R.id.lv_chemi_check_data_stream);
		// Starts empty. Rows are appended by CAR_SYSTEM_CHECK_DS_REFRESH during a scan and cleared
		// in showCheckDoneView.
		adapter = new OBDChemiCheckingAdapter(this, new ArrayList<OBDChemiDsEntity>());
		mListView.setAdapter(adapter);
		
		mTvCheckingProgress = (TextView) findViewById(R.id.tv_chemi_checking_progress);
		
		mBtnReport = (Button) findViewById(R.id.btn_chemi_report);
		mBtnReport.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x18"));
		mBtnReport.setOnClickListener(this);
		
		mTvShare = (TextView) findViewById(R.id.tv_chemi_check_share);
		mTvShare.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x25"));
		mTvShare.setOnClickListener(this);
		
		String title = getTextString("0x02,0x00,0x00,0x00,0x00,0x07");
		mTvCheckTitle = (TextView) findViewById(R.id.tv_chemi_check_title);
		mTvCheckTitle.setText(title);
		
		mTvCheckSysTitle = (TextView) findViewById(R.id.tv_chemi_check_system_title);
		mTvCheckSysTitle.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x0B"));
		
		mTvCheckDSTitle = (TextView) findViewById(R.id.tv_chemi_checking_ds_title);
		mTvCheckDSTitle.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x10"));
		
		mTvChekeResult = (TextView) findViewById(R.id.tv_check_result);
		mTvChekeResult.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x09"));
		
		mBtnChecking = (Button) findViewById(R.id.mBtn_chemi_checking);
		mBtnChecking.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x0A"));
	}
	
	/**
	 * Switches back to the check view to show the result. It clears the rows and group icons of
	 * the checking view so the next scan starts blank, and it puts the score into the check button
	 * in large text.
	 */
	public void showCheckDoneView(){
		mCheckView.setVisibility(View.VISIBLE);
		mCheckingViwe.setVisibility(View.GONE);
		mBtnRecheck.setVisibility(View.VISIBLE);
		mBtnReport.setVisibility(View.VISIBLE);
		adapter.clearData();
		mIvEngine.setImageResource(0);
		mIvChassis.setImageResource(0);
		mIvCarBody.setImageResource(0);
		mIvNetwrok.setImageResource(0);
		mBtnCheck.setText(getScore()+"");
		mBtnCheck.setTextSize(72);
		// Counts the data rows whose isNormal is false. dtcs and dsEntities are set here, because
		// the done message is only sent after the scan thread has assigned both.
		int errorDs = 0;
		for(int i = 0;i < dsEntities.size();i++){
			OBDChemiDsEntity entity = dsEntities.get(i);
			if(!entity.isNormal()){
				errorDs++;
			}
		}
		String resultStr = getTextString("0x02,0x00,0x00,0x00,0x00,0x28");
		// The localized template receives the trouble-code count first and the abnormal row count
		// second, so it must hold two placeholders in that order.
		resultStr = String.format(resultStr, dtcs.size(),errorDs);
		
		mTvChekeResult.setText(resultStr);
	}
	
	/**
	 * Starts at 100 and subtracts points for each trouble code by id range: 20, 15, 10 or 5
	 * points. These are the same ranges that getDTCIdStr maps to P, C, B and U. For ids 0x0100,
	 * 0x4100 and 0xC001 the score is 100-20-15-5 = 60. The result is clamped at 0, so six P codes
	 * give 0 rather than -20.
	 */
	public int getScore(){
		int score = 100;
		for(int i = 0;dtcs != null && i < dtcs.size();i++){
			DTC dtc = dtcs.get(i);
			int index = dtc.getDTCid();
			if(index < 0x4000){
				score -= 20;
			}else if (index < 0x8000) {
				score -= 15;
			}else if (index < 0xC000) {
				score -= 10;
			}else {
				score -= 5;
			}
		}
		return score<0 ?0 :score;
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_chemi_check:
			// This button only starts a scan from the not-yet-checked state; after a scan, a new
			// one goes through the recheck button.
			if(carCheckState == CAR_NOT_CHECK_STATE){
				//开始扫描
				mCheckView.setVisibility(View.GONE);
				mCheckingViwe.setVisibility(View.VISIBLE);
				carCheckState = CAR_CHECKING_STATE;
				// Ends the live voltage loop before the scan starts. Nothing in this class sets
				// isStop back to false afterwards.
				isStop = true;
				new ScannerSystemThread().start();
			}
			break;
		case R.id.btn_chemi_recheck:
			if(carCheckState == CAR_CHECK_DONE_STATE){
				// Resets the bar, because the previous scan left it at 100.
				progressBar1.setProgress(0);
				//开始扫描
				mCheckView.setVisibility(View.GONE);
				mCheckingViwe.setVisibility(View.VISIBLE);
				carCheckState = CAR_CHECKING_STATE;
				// v is the recheck button itself. showCheckDoneView makes it and the report button
				// visible again.
				v.setVisibility(View.GONE);
				mBtnReport.setVisibility(View.GONE);
				new ScannerSystemThread().start();
			}
			break;
		case R.id.btn_chemi_report:
			Intent intent =  new Intent(this,OBDChemiCheckReportActivity.class);
			// Both lists are passed as Serializable extras under the keys that
			// OBDChemiCheckReportActivity reads. They are assigned by the scan thread.
			intent.putExtra("dtcs",(Serializable)dtcs);
			intent.putExtra("dsEntities", (Serializable)dsEntities);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Polls PIDs 2 and 8, the pid numbers getCheckDs gives to water temperature and voltage, until
	 * isStop is set. Nothing runs if no Function is configured.
	 */
	class ReadVoltageWaterThread extends Thread{

		@Override
		public void run() {
			super.run();
			Function function = OBDConfig.getInstance().getFunction();
			if(function != null){
				while(!isStop){
					// A failed read is logged, and the loop goes straight on to the next read
					// while isStop stays false.
					try {
						DataStream ds = function.readDataStream(new byte[]{2,8});
						mHandler.sendMessage(mHandler.obtainMessage(REFRESH_DATA, ds));
						while(isPause){
							sleep(1000);
						}
					} catch (PinCheckError e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Runs one full scan. Trouble codes come first and are reported as progress 20, 40, 60 and 80
	 * for P, C, B and U; the data-stream rows follow and take progress up to 100. Each post is
	 * followed by a 500 ms sleep. isStopCheck is checked before each post, so a destroyed activity
	 * ends the scan at the next step.
	 */
	class ScannerSystemThread extends Thread{

		@Override
		public void run() {
			super.run();
			Function function = OBDConfig.getInstance().getFunction();
			if(function ==null)
				return;
			
			try {
				// Stored in the activity field so that getScore, showCheckDoneView and the report
				// intent can read it later on the main thread.
				dtcs = function.readDTC();
				char types[] = new char[]{'P','C','B','U'};
				for(int i = 0;i < types.length;i++){
					boolean isExistDTC = false;
					Map<String,String> maps = new HashMap<String, String>();
					for(int j = 0;j < dtcs.size();j++){
						DTC dtc = dtcs.get(j);
						// Formats the id as a letter plus four hex digits, so its first character
						// can be matched against the group letter. The inner loop stops at the
						// first match.
						String dtcid = getDTCIdStr(dtc.getDTCid());
						DebugInfo.infoLog(TAG, "DTCID："+dtcid);
						if(types[i] == dtcid.charAt(0)){
							isExistDTC = true;
							break;
						}
					}
					maps.put("isExistDtcType", String.valueOf(isExistDTC));
					maps.put("dtcType", String.valueOf(types[i]));
					// 80/4 = 20, so the four groups reach 20, 40, 60 and 80 percent, which leaves
					// the last 20 for the data rows.
					int progress = 80/types.length * (i+1);
					maps.put("progress",String.valueOf(progress));
					if(isStopCheck){
						return;
					}
					mHandler.sendMessage(mHandler.obtainMessage(CAR_SYSTEM_CHECK_REFRESH, maps));
					sleep(500);
				}
				
				// These PIDs, 0, 2, 5, 6, 7 and 8, match the pid values that getCheckDs assigns to
				// its rows. getCheckDs only adds a row for a value that the DataStream reports as
				// read.
				byte[] pids = new byte[]{0,2,5,6,7,8};
				dataStream = function.readDataStream(pids);
				dsEntities = getCheckDs(dataStream);
				for(int i = 0;i < dsEntities.size();i++){
					OBDChemiDsEntity entity = dsEntities.get(i);
					Message msg = new Message();
					msg.what = CAR_SYSTEM_CHECK_DS_REFRESH;
					msg.obj = entity;
					// Integer division can leave a gap, so the last row is set to 100 directly.
					// With 6 rows, 20/6 = 3 gives 83, 86, 89, 92 and 95, and then 100.
					if(i == dsEntities.size()-1){
						msg.arg1 = 100;
					}else{
						msg.arg1 = 80 + 20/dsEntities.size() * (i+1);
					}
					if(isStopCheck){
						return;
					}
					mHandler.sendMessage(msg);
					sleep(500);
				}
				// Sent only after every group and data row has been posted; a failed read above
				// sends CHECK_FAIL_REFRESH instead.
				mHandler.sendEmptyMessage(CHECK_DONE_REFRESH);
			} catch (PinCheckError e) {
				e.printStackTrace();
				// A communication error sends the screen back to the check view through
				// CHECK_FAIL_REFRESH. An interrupt posts nothing.
				mHandler.sendEmptyMessage(CHECK_FAIL_REFRESH);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(CHECK_FAIL_REFRESH);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Written by ScannerSystemThread and read on the main thread after CHECK_DONE_REFRESH. They
	 * stay null until a scan assigns them.
	 */
	private DataStream dataStream;
	private List<OBDChemiDsEntity> dsEntities;
	private List<DTC> dtcs;
	/**
	 * Builds one graded row for each value the DataStream marks as read, in the order rpm, water
	 * temperature, mass air flow, intake air temperature, air pressure, voltage. Each row gets a
	 * localized name, the value as text and, when the value is out of range, a localized
	 * description. Rpm outside 650..900 and water temperature outside 80..105 are marked not
	 * normal.
	 */
	public List<OBDChemiDsEntity> getCheckDs(DataStream ds){
		List<OBDChemiDsEntity> entities = new ArrayList<OBDChemiDsEntity>();
		if(ds.isReadRpm()){
			OBDChemiDsEntity entity = new OBDChemiDsEntity();
			entity.setPid(0x00);
			entity.setName(getTextString("0x02,0x00,0x00,0x00,0x00,0x11"));
			if(ds.getRpm() < 650){
				String  desc = getTextString("0x02,0x00,0x00,0x00,0x00,0x19");
				entity.setDesc(desc);
				entity.setNormal(false);
			}else if (ds.getRpm() > 900) {
				String  desc = getTextString("0x02,0x00,0x00,0x00,0x00,0x1A");
				entity.setDesc(desc);
				entity.setNormal(false);
			}else{
				entity.setNormal(true);
			}
			entity.setValue(String.valueOf(ds.getRpm()));
			entities.add(entity);
		}
		if(ds.isReadWaterTemperature()){
			OBDChemiDsEntity entity = new OBDChemiDsEntity();
			entity.setPid(0x02);
			if(ds.getWaterTemperature() <80){
				String value = getTextString("0x02,0x00,0x00,0x00,0x00,0x1B");
				entity.setDesc(value);
				entity.setNormal(false);
			}else if (ds.getWaterTemperature() > 105) {
				entity.setDesc(getTextString("0x02,0x00,0x00,0x00,0x00,0x1C"));
				entity.setNormal(false);
			}else{
				entity.setNormal(true);
			}
			entity.setName(getTextString("0x02,0x00,0x00,0x00,0x00,0x12"));
			entity.setValue(String.valueOf(ds.getWaterTemperature()));
			entities.add(entity);
		}
		if(ds.isReadMassAirFlow()){
			OBDChemiDsEntity entity = new OBDChemiDsEntity();
			entity.setPid(0x05);
			entity.setName(getTextString("0x02,0x00,0x00,0x00,0x00,0x13"));
			// Values from 2 to 4.5 inclusive are marked normal, and values above 4.5 are marked
			// not normal.
			if(ds.getMassAirFlow() < 2){
				entity.setDesc(getTextString("0x02,0x00,0x00,0x00,0x00,0x1D"));
			}else if (ds.getMassAirFlow() > 4.5) {
				entity.setDesc(getTextString("0x02,0x00,0x00,0x00,0x00,0x1E"));
				entity.setNormal(false);
			}else{
				entity.setNormal(true);
			}
			entity.setValue(String.valueOf(ds.getMassAirFlow()));
			entities.add(entity);
		}
		if(ds.isReadintakeAirTemp()){
			OBDChemiDsEntity entity = new OBDChemiDsEntity();
			entity.setPid(0x06);
			entity.setName(getTextString("0x02,0x00,0x00,0x00,0x00,0x14"));
			// Gets a description only when outside -48..105. Air pressure below uses 29..48 and
			// voltage uses 12..14.5 in the same way.
			if(ds.getIntakeAirTemp() < -48 || ds.getIntakeAirTemp() > 105){
				entity.setDesc(getTextString("0x02,0x00,0x00,0x00,0x00,0x1F"));
			}
			entity.setValue(String.valueOf(ds.getIntakeAirTemp()));
			entities.add(entity);
		}
		if(ds.isReadAirPressure()){
			OBDChemiDsEntity entity = new OBDChemiDsEntity();
			entity.setPid(0x07);
			entity.setName(getTextString("0x02,0x00,0x00,0x00,0x00,0x15"));
			if(ds.getAirPressure() < 29 || ds.getAirPressure() > 48){
				entity.setDesc(getTextString("0x02,0x00,0x00,0x00,0x00,0x23"));
			}
			entity.setValue(String.valueOf(ds.getAirPressure()));
			entities.add(entity);
		}
		if(ds.isReadVoltage()){
			OBDChemiDsEntity entity = new OBDChemiDsEntity();
			entity.setPid(0x08);
			entity.setName(getTextString("0x02,0x00,0x00,0x00,0x00,0x16"));
			if(ds.getVoltage() < 12){
				entity.setDesc(getTextString("0x02,0x00,0x00,0x00,0x00,0x20"));
			}else if (ds.getVoltage() > 14.5) {
				entity.setDesc(getTextString("0x02,0x00,0x00,0x00,0x00,0x21"));
			}
			entity.setValue(String.valueOf(ds.getVoltage()));
			entities.add(entity);
		}
		return entities;
	}
	
	/**
	 * Picks a letter from the id range and subtracts that range's base. For example, 0x4123 gives
	 * "C0123" and 0xC001 gives "U0001". %04X pads the result to four upper-case hex digits.
	 */
	private String getDTCIdStr(int id){
		StringBuffer sbBuffer = new StringBuffer();
		if(id < 0x4000){
			sbBuffer.append(String.format("P%04X", id));
		}else if (id < 0x8000) {
			sbBuffer.append(String.format("C%04X", id - 0x4000));
		}else if (id < 0xC000) {
			sbBuffer.append(String.format("B%04X", id - 0x8000));
		}else{
			sbBuffer.append(String.format("U%04X", id - 0xC000));
		}
		return sbBuffer.toString();
	}
	
}
