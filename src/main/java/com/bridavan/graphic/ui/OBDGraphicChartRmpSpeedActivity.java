/*
 * Plots engine speed and vehicle speed against time while a background thread polls a
 * PerformanceTest for samples. onCreate runs init, which builds the chart, the save-time id, the
 * sample buffer and the pause button, and onResume starts the reader through startSpeedTimeChart
 * when OBDUiActivity.isResumeTelphone is set. The reader posts each sample to mHandler for drawing
 * on the UI thread unless paused, and buffers it for the database. A null sample sends ERROR,
 * which drops the connection state, and onDestroy writes a save-time row plus any remaining
 * buffered samples under the same saveTimeID.
 */
package com.bridavan.graphic.ui;

import android.app.Activity;
import android.app.AlertDialog;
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

/**
 * 转速 - 车速 图表
 */
public class OBDGraphicChartRmpSpeedActivity extends Activity {

	private TextView mTestSpeedTimeChartTitle;// 车速-转速   title
	private Button mTestSpeedTimeChartBtn;// 车速-转速  暂停/开始


	private LinearLayout mTestSpeedTimeChart;// 车速-转速   图表

	/**
	 * Read by the reader thread; when false, samples are still buffered and saved but not sent to
	 * the chart.
	 */
	private boolean isUpdate = false;//是否更新图表数据 
	
	/**
	 * Toggled together with isUpdate by the button, so 0 always pairs with isUpdate true and 1
	 * with false.
	 */
	private int mUpdate = 0;// 更新 暂停 标记 0更新 1暂停
	
	private OBDAChart mChart;// 图表view


	/**
	 * Set by onPause, the cancel menu, startSpeedTimeChart and the reader itself after a failed
	 * read; the reader checks it once per loop pass.
	 */
	private boolean isStop = false;// 是否停止访问数据流
	private Thread mReaderThread;// 数据流线程
	private ProgressDialog mProgressDialog;//dialog
	private boolean isCanceDialog = false;//  是否取消 dialog 
	private long startTime;

	
	private static final int ERROR = 404;

	private FrameLayout mFl;

	
	private static final int SUCCESS = 200;
	/**
	 * startSpeedTimeChart starts a reader only after init has set this.
	 */
	private boolean isFirst = false;// 是否已执行 init


	private List<OBDTestChartData> mTestChartDataList;// 图表测试数据
	/**
	 * Divisors for the two series, parallel by index to the titles built in init (rpm 800, speed
	 * 25).
	 */
	private double[] multiples;

	
	/**
	 * Shared by the save-time row and every chart row written during this activity, so they can be
	 * matched later.
	 */
	private String saveTimeID;//保存时间id
	
	private String carInfoFlag;// 车系信息 标记
	
	

	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// 隐藏dialog
				mProgressDialog.dismiss();

	            if (isCanceDialog) {
					isCanceDialog = false;
				}
				// 取数据包ecu回复的数据
				OBDTestChartData mOBDTestChartData = (OBDTestChartData) msg.obj;

				// Divides by the same scales shown in the titles, so a reading of 2400 is plotted
				// at 3.0 and 50 at 2.0; saveData stores the same scaled values.
				mChart.update(Double.valueOf(mOBDTestChartData.getchartDataTime()),
						mOBDTestChartData.getchartDataRpmRatio() / 800.0F,  mOBDTestChartData.getchartDataSpeedRatio() / 25.0F);

                break;


			case ERROR:
				// 隐藏dialog
				mProgressDialog.dismiss();

				setError();
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設置屏幕方向
		OBDUtil.setScreenOrientation(OBDGraphicChartRmpSpeedActivity.this,
				OBDUiActivity.mScreenSize);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.test_chart_rpm_speed);
		
		

		try {
			init();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is false this resume starts nothing and only sets the flag, so the next
		// resume will start the chart.
		if (OBDUiActivity.isResumeTelphone) {
			startSpeedTimeChart();// 車速 - 轉速
		} else {
			OBDUiActivity.isResumeTelphone = true;
		}
		
		// ===============图表数据时间重置==========================
		DataStream_STD.z4StartTime = true;
		// Resets the shared stream timing statics on every resume, like init does, and
		// additionally asks for a new start time.
		DataStream_STD.lastTime = 0L;
		DataStream_STD.startTime = 0;
		DataStream_STD.isGetStartTime = true;
		// =============================================================
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		// 后台运行
		if (!OBDUiActivity.isPasueTelphone) {
			isStop = true;
			// 如果接收消息数据线程正在运行，必须等待线程运行完毕！
			while (true) {
				if (DataStream_STD.isChangeMode)
					break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 保存数据到db
		saveTime();
		saveData();
	}


	/** 创建选项菜单 **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,TextString.cancle);
		return true;
	}

	/** 选项菜单事件响应 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Setting isStop before finish lets the reader leave its loop at its next check.
			isStop = true;
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	

	private void init() throws UnsupportedEncodingException {
		// Stored as received; it is copied into every saved row.
		carInfoFlag = getIntent().getStringExtra("carInfoFlag");
		
		
		// ===============图表数据时间重置==========================
		isFirst = true;
		DataStream_STD.z4StartTime = true;
		DataStream_STD.lastTime = 0L;
		DataStream_STD.startTime = 0;

		// Index 0 is engine speed and index 1 is vehicle speed in every parallel array passed to
		// the chart.
		String [] titles = new String[]{TextString.engineSpeed + "(1:800)", TextString.speedDS + "(1:25)"};
		String [] legends = new String[]{TextString.engineSpeed, TextString.speedDS};
		String [] units = new String[]{"/s", "km/h"};
		multiples = new double[]{800,25};
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND};
		int[] colors = new int[]{Color.BLUE, Color.GREEN};
		
		mChart = new OBDAChart(this, titles, legends, units, styles, colors);

		// Computed once per activity instance, so every flush in this session reuses it.
		saveTimeID = getSaveTimeID();

		mTestChartDataList = new ArrayList<OBDTestChartData>();

		// The dialog exists only when connected; the reader is started under the same condition,
		// so the handler always has a dialog to dismiss.
		if (CurrentData.isEnterSucc)
			// 调用dialog 显示加载信息
			mProgressDialog = OBDUtil.setProgressDialog(
					OBDGraphicChartRmpSpeedActivity.this,
					TextString.progressDialogInfo);

		mFl = (FrameLayout) findViewById(R.id.chart);

		// 车速-转速标题
		mTestSpeedTimeChartTitle = (TextView) findViewById(R.id.test_speed_time_title);
		mTestSpeedTimeChartBtn = (Button) findViewById(R.id.test_speed_time_btn);

		mTestSpeedTimeChart = (LinearLayout) findViewById(R.id.test_speed_time_chart);

		OBDUtil.setTextAttr(mTestSpeedTimeChartTitle,
				OBDUiActivity.mScreenSize, 1, 1);// 车速-转速标题
		OBDUtil.setTextAttr(mTestSpeedTimeChartBtn, OBDUiActivity.mScreenSize,
				3, 1);// 车速-转速按钮

		mTestSpeedTimeChartTitle.setText(DataBaseBin.searchText(
				"0x00,0x00,0x00,0x00,0x01,0x79").textORhelp());

		mTestSpeedTimeChartBtn.setText(TextString.pause);

		mTestSpeedTimeChartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pausing only stops drawing; the reader keeps reading and buffering samples.
				if (mUpdate == 0) {// 讀取數據
					isUpdate = false;
					mUpdate = 1;
					mTestSpeedTimeChartBtn.setText(TextString.start);
				} else if (mUpdate == 1) {// 停止讀取數據
					isUpdate = true;
					mUpdate = 0;
					mTestSpeedTimeChartBtn.setText(TextString.pause);
				}
			}
		});
	}

	/** 車速 - 轉速 圖表 **/
	public void startSpeedTimeChart() {

		 // Both init and a successful device connection are required; otherwise the user is told
		 // to connect and the activity finishes.
		 if (isFirst && CurrentData.isEnterSucc) {
					if (mReaderThread != null && mReaderThread.isAlive()) {
						isStop = true;
						try {
							mReaderThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Cleared only after the old reader has been joined, so the old loop has
					// already exited and cannot pick up the reset flag.
					isStop = false;

					// Both axes start at 0 to 10; the two trailing 10 values and the layout are
					// passed on to the chart.
					mChart.initAChartView(TextString.speedDS + " " + TextString.engineSpeed,
							TextString.time + "s", TextString.speedDS + " "
									+ TextString.engineSpeed, 0, 10, 0,
							10, 10, 10, mTestSpeedTimeChart);

					mChart.setListener(mTestSpeedTimeChart, multiples);

					// Drawing resumes on every start, and mUpdate returns to the running state,
					// regardless of the earlier pause state.
					isCanceDialog = true;
					isUpdate = true;
					mUpdate = 0;
					// Each call starts a new reader thread; a thread that is still running is
					// stopped and awaited above first.
					mReaderThread = new Thread(new MyRunnable());
					mReaderThread.start();
					
					
				} else {
					OBDGraphicChartRmpSpeedActivity.this
					.unConnectionAttention(OBDGraphicChartRmpSpeedActivity.this);
				}
	
	}

	/** 提示是否连接到设备 **/
	public void unConnectionAttention(Context mContext) {
		// Not cancelable, so the only way out is OK, which closes this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(TextString.Logo);
		builder.setMessage(TextString.unConnectionAttention);
		builder.setCancelable(false);
		builder.setPositiveButton(TextString.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						OBDGraphicChartRmpSpeedActivity.this.finish();
					}
				});
		builder.show();
	}
	
	public String getSaveTimeID() {
		int count;
		// Both branches yield count + 1: a count of 0 gives "1" and a count of 4 gives "5".
		count = OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO.findCarPerformanceTestChartSaveTimeCount();
		if (0 == count) {
			return String.valueOf(1);
		} else {
			return String.valueOf(count + 1);
		}
	}
	
	/** 保存数据 **/
	public void saveData() {
		// An empty buffer writes nothing; otherwise each sample becomes one row with scaled values
		// and chart type 1, inserted in a single call. Called from both the reader thread and
		// onDestroy.
		if (mTestChartDataList.size() > 0) {
			OBDTestChartData mTestChartData;
			CarPerformanceTestChart carPerformanceTestChart;
			List<CarPerformanceTestChart> carPerformanceTestChartList = new ArrayList<CarPerformanceTestChart>();
			for (int i = 0; i < mTestChartDataList.size(); i++) {
				mTestChartData = mTestChartDataList.get(i);

				carPerformanceTestChart = new CarPerformanceTestChart();
				carPerformanceTestChart.setHorizontalAxis(String.valueOf(mTestChartData.getchartDataTime()));
				carPerformanceTestChart.setVerticalAxisRmp(String.valueOf(mTestChartData.getchartDataRpmRatio() / 800.0F));
				carPerformanceTestChart.setVerticalAxisSpeed(String.valueOf(mTestChartData.getchartDataSpeedRatio() / 25.0F));
				carPerformanceTestChart.setSaveTimeID(saveTimeID);
				carPerformanceTestChart.setCarInfoFlag(carInfoFlag);
				carPerformanceTestChart.setChartType(1);
				carPerformanceTestChartList.add(carPerformanceTestChart);
			}

			OBDReadAllData.mCarPerformanceTestChartDAO
					.insertCarPerformanceTestChart(carPerformanceTestChartList);
		}
	}
	
	/** 保存时间 **/
	public void saveTime() {
		String createTime;
		SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// Stored as text together with the save time id and car flag.
		createTime = formatter.format(curDate);
		CarPerformanceTestChartSaveTime mCTCST = new CarPerformanceTestChartSaveTime();
		mCTCST.setCarInfoFlag(carInfoFlag);
		mCTCST.setSaveTimeID(saveTimeID);
		mCTCST.setSaveTime(createTime);
		OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO
				.insertCarPerformanceTestChartSaveTime(mCTCST);
	}
	

	// 获取数据流的线程
	class MyRunnable implements Runnable {
		public void run() {
			// Flushes samples left from a previous reader before clearing, so restarting the chart
			// does not discard them.
			saveData();
			mTestChartDataList.clear();
			
			// 时间,转速,车速
			OBDTestChartData mOBDTestChartData = null;
			PerformanceTest mPerformanceTest = new PerformanceTest();
			while (true) {
				if (isStop)
					break;
				mOBDTestChartData = null;
				try {
					// 取数据流
					mOBDTestChartData = mPerformanceTest.testChartRatio();

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs even when testChartRatio throws, so onPause's wait loop is released
					// after every attempt.
					DataStream_STD.isChangeMode = true;

					// Null means the read failed or threw; that case reports ERROR and ends the
					// loop.
					if (mOBDTestChartData != null) {
						if (isUpdate) {
							// 发送子线程取到的数据到主线程更新UI
							mHandler.sendMessage(mHandler.obtainMessage(SUCCESS,
									mOBDTestChartData));
						}
						mTestChartDataList.add(mOBDTestChartData);
					// 缓存数据超过30条就写db
					if (mTestChartDataList.size() > 30) {
						saveData();
						mTestChartDataList.clear();
					}
				} else {
					// 通知主线程取数据失败
					mHandler.sendEmptyMessage(ERROR);
					isStop = true;
				}
					
				}
			}
			// Set again on exit so onPause also sees it when the loop stopped before any read.
			DataStream_STD.isChangeMode = true;
		}
	}

	/**
	 * Closes the wifi socket and the file writer, then marks the device as disconnected and shows
	 * the not-supported hint over the chart frame. The flags are cleared in the catch and again
	 * afterward, so the end state is the same whether closing fails or not.
	 */
	public void setError() {
		try {
			OBDUiActivity.closeWifisocket();

			if (OBDUiActivity.mFileManager != null) {
				if (OBDUiActivity.mFileManager.outWriter != null) {
					OBDUiActivity.mFileManager.outWriter.close();
				}
			
			}
		} catch (IOException e) {
			CurrentData.isEnterSucc = false;// 设置没有连接设备
			CurrentData.isConnectDevice = false;// 是否点击了连接设备
			OBDUIManager.setCarpath("floatingUpdate");
			e.printStackTrace();
		}

		CurrentData.isEnterSucc = false;// 设置没有连接设备
		CurrentData.isConnectDevice = false;// 是否点击了连接设备
		OBDUIManager.setCarpath("floatingUpdate");
		OBDUtil.setHintView(OBDGraphicChartRmpSpeedActivity.this, mFl,
				TextString.notSupported);
	}

}
