/*
 * Shows the step results of the one monitor test chosen on the list screen. The launching intent
 * supplies the test's name and short id. startThread reads the rows for that id from the current
 * protocol on a background thread and posts 100, 200 or 300 to mHandler. The handler dismisses the
 * progress dialog, then either fills the list with a sub-title made of the test name and the first
 * row's unit, or shows the empty view.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckVechicleMoniterSubAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.Mode6Item_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 车辆监控测试（二级界面）
 * 显示车辆监控测试步骤数据
 * 
 */


public class OBDCheckUiVehicleMonitorTestingSubActivity extends Activity {
	protected Context mContext;

	private TextView mVehicleMonitorTestingMainTitleTv;
	private TextView mVehicleMonitorTestingSubTitleTv;
	private LinearLayout mVechicleMonitorTestingSubLl;
	private ListView mVechicleMonitorTestingSubLv;
	/**
	 * Display name set by the list screen's "name" extra; it is only used in the sub-title.
	 */
	private String name;
	/**
	 * Test id from the "id" extra, 0 when the extra is missing; it keys the mode6TestTid query.
	 */
	private short id;
	/**
	 * Filled by the worker thread and read on the main thread after code 200; null marks a failed
	 * read.
	 */
	private ArrayList<Mode6Item_DataType_STD> mData;
	private ProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_vehicle_monitor_testing_sub);
		mContext=this;
		// init reads id and creates mDialog, both of which the worker thread uses, so it must come
		// first.
		init();
		startThread();
	}

	/**
	 * 控件和数据的初始化
	 */
	public void init() {
		name = getIntent().getStringExtra("name");
		id = getIntent().getShortExtra("id", (short) 0);
		mVehicleMonitorTestingMainTitleTv = (TextView) findViewById(R.id.tv_check_vehicle_monitor_testing_main_title);
		mVehicleMonitorTestingSubTitleTv = (TextView) findViewById(R.id.tv_check_vehicle_monitor_testing_sub_title);
		mVechicleMonitorTestingSubLl = (LinearLayout) findViewById(R.id.ll_check_vehicle_monitor_testing_sub);
		mVechicleMonitorTestingSubLv = (ListView) findViewById(R.id.lv_check_vehicle_monitor_testing_sub);
		OBDUtil.setTextAttr(mVehicleMonitorTestingMainTitleTv,
				OBDUiActivity.mScreenSize, 1,
				1);
		OBDUtil.setTextAttr(mVehicleMonitorTestingSubTitleTv,
				OBDUiActivity.mScreenSize, 1,
				2);
		mVehicleMonitorTestingMainTitleTv
				.setText(TextString.onBoardMonitorTest);
		mDialog = OBDUtil.setProgressDialog(this,
				TextString.progressDialogInfo);
	}
	
	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking exchange with the box, kept off the main thread so the progress
					// dialog stays responsive.
					mData = Commbox.getCurrentProtocol().mode6TestTid(id);
					if (CurrentData.isStopSendReceive) {
						mDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// A timeout raises the shared stop flag and nulls mData, so the finally block
					// posts 300.
					CurrentData.isStopSendReceive=true;
					mData = null;
				} finally {
					// finally runs on every path, so each run posts exactly one result code,
					// whether or not an exception was caught.
					if (mData != null) {
						if (mData.size() > 0) {
							mHandler.sendEmptyMessage(200);// 200 ---- 有数据
						} else {
							mHandler.sendEmptyMessage(100);// 100 ---- 无数据
						}
					} else {
						mHandler.sendEmptyMessage(300);// 300 ---- 硬件盒子有问题
					}
				}
			}
		}).start();
	}

	public void setValue() {
		// Only reached on code 200, which guarantees at least one row, so index 0 exists. For
		// example, name "Test A" and unit "mV" give the sub-title "Test A   mV", with three spaces
		// between them.
		mVehicleMonitorTestingSubTitleTv.setText(name + "   " + mData.get(0).getUnit());
		OBDCheckVechicleMoniterSubAdapter adapter = new OBDCheckVechicleMoniterSubAdapter(
				this, mData);
		mVechicleMonitorTestingSubLv.setAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id onOptionsItemSelected matches to close this screen.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==1){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 车辆监控测试步骤
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The codes match those posted by startThread; other what values are ignored.
			switch (msg.what) {
			case 100:
				// 无数据
				mDialog.dismiss();
				OBDUtil.setNoValue(mVechicleMonitorTestingSubLl,OBDCheckUiVehicleMonitorTestingSubActivity.this);
				break;
			case 200:
				// 有数据
				mDialog.dismiss();
				setValue();
				break;
			// Here a null result never checks the box or leaves the screen; it only dismisses the
			// dialog and shows the empty view, the same as code 100.
			case 300:
				// 当前硬件连接中断
				mDialog.dismiss();
				OBDUtil.setNoValue(mVechicleMonitorTestingSubLl,OBDCheckUiVehicleMonitorTestingSubActivity.this);
				break;
			}
		}
	};
	
	/**
	 * 对话框
	 * 主要提示同盒子的连接可能已经断开
	 * 选择确定则返回主界面重新连接设备
	 */
	private void showDialogBackToMainUi() throws IOException
	{
		if("1".equals(OBDUiActivity.connectionFlag))
		{
			OBDUiActivity.closeWifisocket();
		}
		if(OBDUiActivity.mFileManager!=null&&OBDUiActivity.mFileManager.outWriter!=null){
			OBDUiActivity.mFileManager.outWriter.close();
		}
		CurrentData.isEnterSucc = false;
	    CurrentData.isConnectDevice=false;
		OBDUIManager.setCarpath("floatingUpdate");
		// A screen already closed (by Back, say) shows no dialog.
		if (isFinishing())
		{
			return;
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
	    dialogBuilder.setTitle(TextString.prompt);
	    dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
	    dialogBuilder.setMessage(TextString.communicationFailure);
	    dialogBuilder.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() 
	    {     
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        	dialog.dismiss();
	        	Intent intent=new Intent(mContext,OBDUiActivity.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        	finish();
	        }
	    });
	    AlertDialog tFloatingOnOffAlertDialog = dialogBuilder.create();
	    tFloatingOnOffAlertDialog.show();
	}
}
