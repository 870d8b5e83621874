/*
 * Shows the test IDs of one oxygen sensor, read over the current protocol on a worker thread, and
 * opens the result page for a tapped test. Intent extras supply the sensor name, its CID and a
 * parameter value that is passed on to the next page. Both worker threads report only through
 * mHandler, using a code: 200 for a non-empty list, 100 for an empty one, 300 when no data came
 * back, and 400 when one test item was read. The handler then fills the list or shows the no-value
 * view, and it dismisses the progress dialog. A tap keeps the test's name, reads that test's item
 * into mItem and, on code 400, packs its fields into extras for the third page.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckOxygenSensorSecondAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.OxygenItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenTID_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 氧传感器检测次级页面
 */
public class OBDCheckUiOxygenSensorCheckSecondActivity extends Activity {

	/**
	 * Kept so the alert builder and the intent inside its click listener get the activity as their
	 * context.
	 */
	private Context mContext;
	private LinearLayout mCheckOxxygenSensorSencondLl;
	private TextView mCheckOxxygenSensorSencondTitleTv;
	private TextView mCheckOxxygenSensorSencondSubTitleTv;
	private ListView mCheckOxxygenSensorSencondLv;
	private ArrayList<OxygenTID_DataType_STD> mData;
	private OxygenItem_DataType_STD mItem;
	private ProgressDialog mDialog;
	private String tidName;

	private String sensorName;
	/**
	 * Read from the "sensorCID" extra, 0 when absent, and passed as-is to readOxygenSensorCID.
	 */
	private short sensorCID;
	/**
	 * Not used on this page except to forward it as the "parameter" extra to the result page.
	 */
	private short parameter;
	private static boolean clickBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the content
		// is already set.
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_oxxygensensor_sencond);
		mContext = this;
		// 初始化
		init();
		// 开启多线程，获得数据，并传至主线程
		startThread();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化
	 */
	private void init() {
		sensorName = getIntent().getStringExtra("sensorName");
		// getShortExtra returns the given default (short) 0 when the caller put no "sensorCID"
		// extra.
		sensorCID = getIntent().getShortExtra("sensorCID", (short) 0);
		parameter = getIntent().getShortExtra("parameter", (short) 0);
		mCheckOxxygenSensorSencondLl = (LinearLayout) findViewById(R.id.ll_check_oxxygensensor_sencond);
		mCheckOxxygenSensorSencondLv = (ListView) findViewById(R.id.lv_check_oxxygensensor_sencond);
		mCheckOxxygenSensorSencondTitleTv = (TextView) findViewById(R.id.tv_check_oxxygensensor_sencond_title);
		mCheckOxxygenSensorSencondSubTitleTv = (TextView) findViewById(R.id.tv_check_oxxygensensor_sencond_subtitle);
		OBDUtil.setTextAttr(mCheckOxxygenSensorSencondTitleTv,
				OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mCheckOxxygenSensorSencondSubTitleTv,
				OBDUiActivity.mScreenSize, 1, 2);
		mCheckOxxygenSensorSencondTitleTv
				.setText(TextString.oxygenSensorTest);
		mCheckOxxygenSensorSencondSubTitleTv.setText(sensorName);
		mDialog = OBDUtil.setProgressDialog(this,
				TextString.progressDialogInfo);
	}

	/** 开启子线程 */
	public void startThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					clickBack = false;
					// Blocking device I/O, so it runs off the UI thread; the result reaches the UI
					// only through mHandler.
					mData = Commbox.getCurrentProtocol()
							.readOxygenSensorCID(sensorCID);
					if (CurrentData.isStopSendReceive == true) {
						mDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// Sets the shared stop flag and nulls mData, so the finally block below posts
					// 300 after a timeout.
					CurrentData.isStopSendReceive = true;
					mData = null;
				} finally {
					// Maps the outcome to a handler code; for example a list of 3 test IDs posts
					// 200, an empty list posts 100 and null posts 300.
					if (mData != null) {
						if (mData.size() > 0) {
							mHandler.sendEmptyMessage(200);
						} else {
							mHandler.sendEmptyMessage(100);
						}
					} else {
						mHandler.sendEmptyMessage(300);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Built during construction on the UI thread, so this no-argument Handler uses the main Looper
	 * and handleMessage may update views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Codes 100 and 300 both end with the no-value view; only the order of dismissing
				// the dialog differs.
				OBDUtil.setNoValue(mCheckOxxygenSensorSencondLl,
						OBDCheckUiOxygenSensorCheckSecondActivity.this);
				mDialog.dismiss();
				break;
			case 200:
				setValues();
				mDialog.dismiss();
				break;
			case 300:
				mDialog.dismiss();
				OBDUtil.setNoValue(mCheckOxxygenSensorSencondLl,
						OBDCheckUiOxygenSensorCheckSecondActivity.this);
				break;
			case 400:
				mDialog.dismiss();
				gotoOBDCheckUiOxygenSensorCheckThirdActivity();
				break;
			}
		}
	};

	/** 为listview添加数据 */
	public void setValues() {
		OBDCheckOxygenSensorSecondAdapter checkOxygenSensorSecondAdapter = new OBDCheckOxygenSensorSecondAdapter(
				this, mData);
		// The adapter gets the same list the worker filled, and items are looked up by position in
		// mData again on click.
		mCheckOxxygenSensorSencondLv.setAdapter(checkOxygenSensorSecondAdapter);
		mCheckOxxygenSensorSencondLv.setOnItemClickListener(getItemClickListener());
	}
	
	public OnItemClickListener getItemClickListener(){
		OnItemClickListener item = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shown on the UI thread before the read starts; the handler dismisses it on code
				// 400 or 300.
				mDialog.show();
				// Taken here on the UI thread because the result page needs the name as its
				// subtitle once the item read returns.
				tidName = mData.get(position).getTidName();
				startSubThread(mData.get(position));
			}
		};
		return item;
	}

	/** 开启子线程 */
	public void startSubThread(final OxygenTID_DataType_STD tidItem) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// mItem is cleared first, so a failed read finds it null and posts 300
					// instead of showing an earlier tap's item.
					mItem = null;
					mItem = Commbox.getCurrentProtocol()
							.readOxygenSensorItem(tidItem);
					if (CurrentData.isStopSendReceive == true) {
						mDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
				} finally {
					// Since mItem was cleared before the read, any exception or null result gives
					// code 300 and only a real item gives 400.
					if (mItem != null) {
						mHandler.sendEmptyMessage(400);
					} else {
						mHandler.sendEmptyMessage(300);
					}
				}
			}
		});
		thread.start();

	}

	/** 进入下一个页面 */
	public void gotoOBDCheckUiOxygenSensorCheckThirdActivity() {

		// The names and values arrays are parallel in the order test, max, min; the result page
		// pairs names[i] with values[i].
		String[] names = {
				mItem.getTestValueName(), mItem.getMaxValueName(),
				mItem.getMinValueName() };
		String[] values = { mItem.getTestValue(), mItem.getMaxValue(),
				mItem.getMinValue() };
		String unit = mItem.getUnit();
		Intent intent = new Intent(this,
				OBDCheckUiOxygenSensorCheckThirdActivity.class);
		intent.putExtra("names", names);
		intent.putExtra("unit", unit);
		intent.putExtra("values", values);
		intent.putExtra("tidName", tidName);
		intent.putExtra("parameter", parameter);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back both finishes the page and still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 按返回键时关闭当前页面
		{
			clickBack = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected matches to close the page.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes the Wi-Fi socket when connectionFlag is "1" and the log writer if present, resets the
	 * connection flags to the disconnected state, then shows an alert whose OK returns to the main
	 * page.
	 */
	private void showDialogBackToMainUi() throws IOException {
		
		if ("1".equals(OBDUiActivity.connectionFlag)) {
			OBDUiActivity.closeWifisocket();
		}
		if (OBDUiActivity.mFileManager != null) {
			if (OBDUiActivity.mFileManager.outWriter != null)
				OBDUiActivity.mFileManager.outWriter.close();
		}
		

		// 默认回到主页面 未连接状态
		CurrentData.isEnterSucc = false;
		CurrentData.isConnectDevice = false;
		OBDUIManager.setCarpath("floatingUpdate");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(TextString.prompt);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(TextString.communicationFailure);

		builder.setPositiveButton(TextString.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext,
								OBDUiActivity.class);
						// With CLEAR_TOP, if OBDUiActivity is already in the task, the activities
						// above it are finished instead of a new copy being stacked on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
		builder.create().show();
	}
}
