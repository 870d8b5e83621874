/*
 * Shows the live value of one data-stream item and plots its most recent numeric readings as a
 * single line. A background thread calls DiagnosticDS.dataStreamRead(id) in a loop and posts each
 * value to mHandler as message 200; a null item posts 300, which closes the screen. On the UI
 * thread the handler updates the value text. For numeric values it also fixes the chart scale on
 * the first one, appends the point and trims the list. The volatile isStop flag is shared by both
 * threads: back() and onDestroy set it, ending the loop and further plotting.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.diagnostic.std.DiagnosticDS;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDAChart;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.achartengine.chart.PointStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据流图表: the live value of one item ("id", "name", "unit") and a line of its last
 * MAX_POINTS values. The line is drawn at 1:multiple, the power of ten that brings the first
 * value under 100. Ends with RESULT_OK, or at once when a read fails.
 */
public class OBDCheckUiDataStreamChildChartActivity extends Activity {
	/**
	 * Chart window: when a 21st point arrives the oldest is dropped, so at most 20 are drawn,
	 * matching the 0..MAX_POINTS x axis.
	 */
	private static final int MAX_POINTS = 20;
	private String id, name, unit;
	private TextView mTvValue;
	private LinearLayout mLlChart;
	private OBDAChart mChart;
	/**
	 * Zero until the first numeric value; after that it stays fixed, so later values are drawn at
	 * the first value's scale.
	 */
	private double multiple;
	private ArrayList<HashMap<String, Double>> mItemDatas = new ArrayList<HashMap<String, Double>>();
	/**
	 * Written on the UI thread and read by the reader thread, hence volatile; the loop sees it
	 * only after its current read returns.
	 */
	private volatile boolean isStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_datastream_child_chart);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		unit = getIntent().getStringExtra("unit");

		TextView titleTv = (TextView) findViewById(R.id.tv_check_datastream_chart_title);
		OBDUtil.setTextAttr(titleTv, OBDUiActivity.mScreenSize, 1, 1);
		titleTv.setText(name);
		mTvValue = (TextView) findViewById(R.id.tv_check_datastream_chart_value);
		OBDUtil.setTextAttr(mTvValue, OBDUiActivity.mScreenSize, 1, 3);
		mLlChart = (LinearLayout) findViewById(R.id.ll_check_datastream_chart);
		mChart = new OBDAChart(this, new String[] { name }, new String[] { name },
				new String[] { unit }, new PointStyle[] { PointStyle.CIRCLE },
				new int[] { Color.BLUE });
		// Started last, so the views and chart the handler touches already exist when the first
		// message arrives.
		startThread();
	}

	private void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isStop) {
					DataStreamItem_DataType_STD item = null;
					try {
						item = DiagnosticDS.dataStreamRead(id);
					} catch (CommTimeOut e) {
						e.printStackTrace();
						// A time out clears CurrentData.isStopSendReceive, but item stays null, so
						// the check below still ends the loop.
						CurrentData.isStopSendReceive = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failed read is not retried: the thread posts 300 and returns, and the
					// handler closes the screen.
					if (item == null) {
						mHandler.sendEmptyMessage(300);
						return;
					}
					mHandler.obtainMessage(200, item.getDsValue()).sendToTarget();
				}
			}
		}).start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 300) {
				back();
				return;
			}
			String value = (String) msg.obj;
			mTvValue.setText(value + " " + unit);
			// The text is updated even for non-numeric values, but only numbers are plotted, and
			// nothing is plotted once the screen is stopping.
			if (isStop || value == null || !OBDUtil.isNumber(value)) {
				return;
			}
			double v = Double.parseDouble(value);
			// Scale from the first value: for 2500, multiple goes 1 to 10 (2500 > 100) to 100 (250
			// > 100) and stops at 25, so the title shows "(1:100)" and the point fits the 0..100 y
			// axis.
			if (multiple == 0) {
				multiple = 1;
				while (Math.abs(v) / multiple > 100) {
					multiple *= 10;
				}
				mChart.initAChartView(name + "(1:" + (int) multiple + ")", TextString.time,
						unit, 0, MAX_POINTS, 0, 100, 10, 10, mLlChart);
				mChart.setListener(mLlChart, new double[] { multiple });
			}
			HashMap<String, Double> point = new HashMap<String, Double>();
			point.put("mItemData", v);
			mItemDatas.add(point);
			if (mItemDatas.size() > MAX_POINTS) {
				// Dropping index 0 keeps the points in arrival order with the oldest first.
				mItemDatas.remove(0);
			}
			mChart.updateOneLine(mItemDatas, multiple);
		}
	};

	private void back() {
		// The flag is set before finish so the reader thread stops even if destruction is delayed.
		isStop = true;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the Back key through back(), so the caller gets RESULT_OK and the reader
			// thread stops.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the reader for exits that bypass back(), for example when the system destroys the
		// activity.
		isStop = true;
	}
}
