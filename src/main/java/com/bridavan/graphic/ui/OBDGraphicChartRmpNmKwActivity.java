/*
 * Shows a live two-curve chart of torque and power against time, read from the connected vehicle,
 * and stores the samples in the performance-test tables. onResume calls startSpeedTimeChart, which
 * starts a MyRunnable reader thread that polls PerformanceTest.testChartNmKw in a loop. Each
 * sample goes to mHandler on the UI thread for plotting and into mTestChartDataList for storage.
 * The shared isStop flag ends the loop, and DataStream_STD.isChangeMode tells onPause when a read
 * has finished. onDestroy writes one save-time record, then flushes the remaining samples under
 * the same saveTimeID.
 */
package com.bridavan.graphic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.PerformanceTest;
import com.bridavan.entity.CarPerformanceTestChart;
import com.bridavan.entity.CarPerformanceTestChartSaveTime;
import com.bridavan.entity.OBDTestChartData;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDAChart;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;

public class OBDGraphicChartRmpNmKwActivity extends Activity {

	private FrameLayout mFl;
	private LinearLayout mTestSpeedTimeChart;
	private ProgressDialog mProgressDialog;
	private OBDAChart mChart;
	/**
	 * Written by the UI thread and read by the reader loop; setting it true ends the loop after
	 * the current read returns.
	 */
	private boolean isStop = false;
	private Thread mReaderThread;
	private boolean isCanceDialog = false;
	private TextView mTvTitle;
	private Button mTestSpeedTimeChartBtn;
	private boolean isUpdate = false;
	private boolean isFirst = false;
	/**
	 * While true, empty reads are ignored, so a slow first response does not count toward the
	 * error limit.
	 */
	private boolean isFirstGetData = true;
	/**
	 * 0是正在更新UI图，1是修改为不更新UI图模式
	 */
	private int mUpdate = 0;
	private String carInfoFlag;
	private String saveTimeID;
	private List<OBDTestChartData> mTestChartDataList;
	private TextView mTvWeight;
	private TextView mTvSpeed;
	private String rpmUnit;
	private String speedUnit;
	private TextView mTvRpm;
	//转速转化为最大扭矩的比例
	private int scaleNm = 25;
	//车速转化为最大功率的比例
	private int scaleKw = 10;
	//各曲线的显示比例
	private double[] scales;
	/**
	 * Counts empty reads after the first sample and is never reset, so the error fires on the 5th,
	 * 10th, ... empty read in total, not on 5 in a row.
	 */
	private int nullCount = 0;
	private static final int ERROR = 404;
	private static final int SUCCESS = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		/*
		 * 无标题
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_chart_rpm_nm_kw);
		init();
		setValue();
	}

	/**
	 * Fills the title, weight and unit strings and wires the pause/resume button, which only
	 * changes whether samples are plotted.
	 */
	private void setValue() {
		try {
			mTvTitle.setText(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7A").textORhelp());
			//显示车重
			String carWeight = null;
			carWeight = DataStream_STD.weight + TextString.Kg;
			// A nonzero weightUnit shows pounds, truncated to int, e.g. 1500 kg / 0.4536 =
			// 3306.88, shown as 3306.
			if (0 != DataStream_STD.weightUnit) {
				carWeight = 
						(int)(DataStream_STD.weight/0.4536f)+TextString.pound;
			}
			mTvWeight.setText(carWeight);
			//速度单位 千米或英里每小时
			speedUnit = CurrentData.unitChoose(TextString.Km_h);
			//转速单位
			rpmUnit = CurrentData.unitChoose(TextString.rpmUnit);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mTestSpeedTimeChartBtn.setText(TextString.pause);
		// While paused (isUpdate false) the reader thread keeps reading and saving samples but
		// posts nothing to the chart.
		mTestSpeedTimeChartBtn.setOnClickListener(new View.OnClickListener(){
			//按钮正反转
			@Override
			public void onClick(View v) {
				if(mUpdate == 0){
					isUpdate = false;
					mUpdate = 1;
					mTestSpeedTimeChartBtn.setText(TextString.start);
				} else {
					if(mUpdate == 1){
						isUpdate = true;
						mUpdate = 0;
						mTestSpeedTimeChartBtn.setText(TextString.pause);
					}
				}
			}
		});
	}
	
	/**
	 * The chart starts only when isResumeTelphone is already set; otherwise this resume only sets
	 * the flag. The DataStream_STD timing fields are then reset to the same values init uses.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if (OBDUiActivity.isResumeTelphone) {
			startSpeedTimeChart();
		} else {
			OBDUiActivity.isResumeTelphone = true;
		}
		DataStream_STD.z4StartTime = true;
		DataStream_STD.lastTime = 0;
		DataStream_STD.startTime = 0;
		DataStream_STD.isGetStartTime = true;
	}
	
	/**
	 * If isPasueTelphone is false, stops the reader and busy-waits on the UI thread.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		if (!OBDUiActivity.isPasueTelphone) {
			boolean isEnterSucc = true;
			if (isFirst) {
				isEnterSucc = CurrentData.isEnterSucc;
			}
			// The wait below ends once DataStream_STD.isChangeMode is true, which the reader
			// thread sets after every read attempt and again on exit.
			isStop = true;
			// 等待采集线程退出
			while (!DataStream_STD.isChangeMode){
				
			}
		}
	}
	
	/**
	 * saveTime runs first so the save-time row exists with this saveTimeID before the last
	 * buffered samples are inserted under it.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		saveTime();
		saveData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Item 1 is the cancel entry added in onCreateOptionsMenu; it stops the reader before
		// finishing.
		if (id == 1) {
			isStop = true;
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Binds views, builds the two-series chart and computes saveTimeID. mTvSpeed and mTvRpm are
	 * bound to tv_nm and tv_kw but show vehicle speed and rpm.
	 */
	private void init(){
		//车辆信息标识
		carInfoFlag = getIntent().getStringExtra("carInfoFlag");
		isFirst = true;
		mTvSpeed = (TextView)findViewById(R.id.tv_nm);
		mTvRpm = (TextView)findViewById(R.id.tv_kw);
		mTvWeight = (TextView)findViewById(R.id.tv_weight);
		//初始化时间间隔为0
		DataStream_STD.z4StartTime = true;
		DataStream_STD.lastTime = 0;
		DataStream_STD.startTime = 0;
		String[] titles = new String[] { TextString.Nm + " 1:" + scaleNm + "(n.m)"
				, "kw" + " 1:" + scaleKw + "(kw)" };
		String[] titleUnits = new String[] {TextString.Nm, "kw"};
		String[] titleKys = new String[] {"nm", "kw"};
		// Index 0 is torque and index 1 is power; this order must match the titles, colors and the
		// order of points added in MyRunnable.
		scales = new double[] {scaleNm, scaleKw};
		int[] colors = new int[] { Color.BLUE, Color.parseColor("#FF7A04") };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };
		//创建显示的图表对象
		mChart = new OBDAChart(this, titles, titleUnits, titleKys, styles, colors);
		// Computed once, so every sample and the save-time row from this screen share one ID.
		saveTimeID = getSaveTimeID();
		mTestChartDataList = new ArrayList<OBDTestChartData>();
		// The progress dialog exists only when the device was connected at init; the handler
		// dismisses it on the first message.
		if (CurrentData.isEnterSucc) {
			mProgressDialog = OBDUtil.setProgressDialog(this, TextString.progressDialogInfo);
		}
		mFl = (FrameLayout)findViewById(R.id.fl_chart_nm_kw);
		mTvTitle = (TextView)findViewById(R.id.tv_chart_nm_kw);
		mTestSpeedTimeChartBtn = (Button)findViewById(R.id.btn_chart_nm_kw);
		mTestSpeedTimeChart = (LinearLayout)findViewById(R.id.ll_chart_nm_kw);
		OBDUtil.setTextAttr(mTvTitle, OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mTvRpm, OBDUiActivity.mScreenSize - 1.0, 1, 0);
		OBDUtil.setTextAttr(mTvSpeed, OBDUiActivity.mScreenSize - 1.0, 1, 0);
		OBDUtil.setTextAttr(mTvWeight, OBDUiActivity.mScreenSize - 1.0, 1, 0);
		OBDUtil.setTextAttr(mTestSpeedTimeChartBtn, OBDUiActivity.mScreenSize, 3, 1);
	}
	
	/**
	 * Starts a fresh reader thread when connected, otherwise shows a dialog that closes the
	 * screen.
	 */
	public void startSpeedTimeChart() {
		if(isFirst && CurrentData.isEnterSucc){
			// A previous reader is stopped and joined first, so only one thread ever fills
			// mTestChartDataList.
			if (mReaderThread != null && mReaderThread.isAlive()) {
				isStop = true;
				try {
					mReaderThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Cleared only after the join, or the new thread would see a stale stop request.
			isStop = false;
			mChart.initAChartView(TextString.Nm + "/kw", TextString.time + "s",
					"", 0.0, 10.0, 0.0, 10.0, 10, 10, mTestSpeedTimeChart);
			mChart.setListener(mTestSpeedTimeChart, scales);
			isCanceDialog = true;
			isUpdate = true;
			mUpdate = 0;
			mReaderThread = new Thread(new MyRunnable());
			mReaderThread.start();
		} else {
			unConnectionAttention(this);
		}
	}
	
	/**
	 * Reader loop: each pass reads one sample, plots it when enabled, buffers it for storage and
	 * tracks empty reads.
	 */
	class MyRunnable implements Runnable {
		
		@Override
		public void run() {
			// Saves samples left from an earlier run, then clears the buffer.
			saveData();
			mTestChartDataList.clear();
			PerformanceTest pt = new PerformanceTest();
			OBDTestChartData chartData = null;
			while (!isStop) {
				chartData = null;
				try {
					chartData = pt.testChartNmKw();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
				} finally {
					// Runs even when the read throws, so onPause's wait ends after any completed
					// attempt.
					DataStream_STD.isChangeMode = true;
					if (chartData != null) {
						if (isUpdate) {
							List<double[]> chartDataPoint = new ArrayList<double[]>();
							// Values are divided by the display ratios shown in the titles, e.g. a
							// raw torque of 250 plots as 250 / 25 = 10 and a power of 80 as 80 /
							// 10 = 8.
							double nmPoint = chartData.getchartDataRpm() / scaleNm;
							double kwPoint = chartData.getchartDataSpeed() / scaleKw;
							chartDataPoint.add(new double[]{Double.valueOf(chartData.getchartDataTime()), 
									nmPoint});
							chartDataPoint.add(new double[]{Double.valueOf(chartData.getchartDataTime()), 
								kwPoint});
							System.out.println("nm==" + nmPoint + "kw:" + kwPoint);
							mHandler.sendMessage(mHandler.obtainMessage(
									SUCCESS, chartDataPoint));
						}
						mTestChartDataList.add(chartData);
						// The buffer is flushed when it reaches 31 samples, keeping memory bounded
						// during long runs.
						if (mTestChartDataList.size() > 30) {
							saveData();
							mTestChartDataList.clear();
						}
						isFirstGetData = false;
					} else {
						// A null after data has arrived counts as a failed read; every fifth one
						// reports ERROR and ends the loop.
						if (!isFirstGetData) {
							nullCount++;
							if (nullCount%5 == 0) {
								mHandler.sendEmptyMessage(ERROR);
								isStop = true;
							}
						}
					}
				}
			}
			DataStream_STD.isChangeMode = true;
		}  
	}
	
	/**
	 * Non-cancelable, so the only way out is OK, which also finishes the activity.
	 */
	public void unConnectionAttention(Context context) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		builder.setTitle(TextString.Logo);
		builder.setMessage(TextString.unConnectionAttention);
		builder.setCancelable(false);
		builder.setPositiveButton(TextString.ok,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});
		builder.show();
	}
	
	/**
	 * 得到保存时间的ID
	 */
	public String getSaveTimeID() {
		// One more than the current count of save-time records, e.g. 4 stored records give ID "5".
		return String.valueOf(
				OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO.findCarPerformanceTestChartSaveTimeCount() + 1);
	}
	
	/**
	 * Converts the buffered samples into chart-type 2 rows and inserts them in one batch; an empty
	 * buffer writes nothing. It uses the ratio getters, not the raw values that are plotted.
	 */
	public void saveData() {
		if (mTestChartDataList.size() > 0) {
			List<CarPerformanceTestChart> list = new ArrayList<CarPerformanceTestChart> ();
			for (int i = 0;i < mTestChartDataList.size();i++) {
				OBDTestChartData carTestChartData = mTestChartDataList.get(i);
				CarPerformanceTestChart carPerformanceTestChart = new CarPerformanceTestChart();
				carPerformanceTestChart.setHorizontalAxis(String.valueOf(carTestChartData
						.getchartDataTime()));
				carPerformanceTestChart.setVerticalAxisRmp(String.valueOf(carTestChartData
						.getchartDataRpmRatio() / scaleNm));
				carPerformanceTestChart.setVerticalAxisSpeed(String.valueOf(carTestChartData
						.getchartDataSpeedRatio() / scaleKw));
				carPerformanceTestChart.setSaveTimeID(saveTimeID);
				carPerformanceTestChart.setCarInfoFlag(carInfoFlag);
				carPerformanceTestChart.setChartType(2);
				list.add(carPerformanceTestChart);
			}
			OBDReadAllData.mCarPerformanceTestChartDAO
				.insertCarPerformanceTestChart(list);
		}
	}
	
	/**
	 * Stores the current time, carInfoFlag and saveTimeID as the header record for this run's
	 * samples.
	 */
	@SuppressLint("SimpleDateFormat")
	public void saveTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");  
		String saveTime = format.format(new Date());
		CarPerformanceTestChartSaveTime carPerformanceTestChartSaveTime = 
				new CarPerformanceTestChartSaveTime();
		carPerformanceTestChartSaveTime.setCarInfoFlag(carInfoFlag);
		carPerformanceTestChartSaveTime.setSaveTimeID(saveTimeID);
		carPerformanceTestChartSaveTime.setSaveTime(saveTime);
		//保存存储时间
		OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO
			.insertCarPerformanceTestChartSaveTime(carPerformanceTestChartSaveTime);
	}
	
	/**
	 * Closes the Wi-Fi socket and log writer, marks the device disconnected and replaces the chart
	 * area with a not-supported hint.
	 */
	public void setError() {
		try {
			OBDUiActivity.closeWifisocket();
			if (null != OBDUiActivity.mFileManager && null != OBDUiActivity.mFileManager.outWriter) {
				OBDUiActivity.mFileManager.outWriter.close();
			}
		} catch (IOException e) {
			CurrentData.isEnterSucc = false;
			CurrentData.isConnectDevice = false;
			OBDUIManager.setCarpath("floatingUpdate");
			e.printStackTrace();
		}
		// Repeated after the try so the disconnected state is set whether or not closing threw.
		CurrentData.isEnterSucc = false;
		CurrentData.isConnectDevice = false;
		OBDUIManager.setCarpath("floatingUpdate");
		OBDUtil.setHintView(this, mFl, TextString.notSupported);
	}

	/**
	 * Created on the UI thread, so chart and text updates posted by the reader thread run there.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				mProgressDialog.dismiss();
				setError();
				break;
			case SUCCESS:
				mProgressDialog.dismiss();
				if (isCanceDialog) {
					isCanceDialog = false;
				}
				// The speed and rpm labels are read from the shared DataStream_STD fields, not
				// from the message, which carries only the scaled chart points.
				mTvSpeed.setText(
						String.format("%.1f", DataStream_STD.currentSpeed) + " " + speedUnit);
				mTvRpm.setText(DataStream_STD.rpm + " " + rpmUnit);
				ArrayList<double[]> chartData = (ArrayList<double[]>) msg.obj;
				mChart.update(chartData);
				break;
			default:
				break;
			}
		}
	};
}
