/*
 * Shows the on-board monitor test systems read from the connected diagnostic box as a tappable
 * list. onCreate sets up the views and the progress dialog in init, then startThread queries the
 * current protocol on a background thread. The result reaches mHandler as one code: 100 for an
 * empty list, 200 for rows, 300 for a null result. The handler runs on the main thread, closes the
 * progress dialog and either fills the list through setValue or shows the empty view; on 300 it
 * may instead drop the box connection through showDialogBackToMainUi. Tapping a row opens the
 * sub-screen with that row's name and test id.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckVechicleMoniterAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.Mode6Sys_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 车辆监控测试
 * 显示车辆监控测试数据及步骤
 * 
 */
public class OBDCheckUiVehicleMonitorTestingActivity extends Activity {

	private TextView mCheckVehicleMonitortestTitleTv;
	private LinearLayout mCheckVehicleMonitortestLl;
	private ListView mCheckVehicleMonitortestLv;
	/**
	 * Read from the launching intent's "parameter" extra, 0 when the extra is absent, and passed
	 * unchanged to mode6TestSysID.
	 */
	private short parameter = 0;
	/**
	 * Written by the worker thread and read on the main thread once mHandler receives 200; null
	 * marks a failed read.
	 */
	private ArrayList<Mode6Sys_DataType_STD> mData;
	private Context mContext;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_vehicle_monitor_testing);
		mContext=this;
		// init must run before startThread, because the worker uses parameter and mDialog, which
		// init sets.
		init();
		startThread();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();	
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		parameter = getIntent().getShortExtra("parameter", (short) 0);
		mCheckVehicleMonitortestTitleTv = (TextView) findViewById(R.id.tv_check_vehicle_monitor_testing_title);
		mCheckVehicleMonitortestLl = (LinearLayout) findViewById(R.id.ll_check_vehicle_monitor_testing);
		mCheckVehicleMonitortestLv = (ListView) findViewById(R.id.lv_check_vehicle_monitor_testing);
		mCheckVehicleMonitortestTitleTv.setText(TextString.onBoardMonitorTest);
		OBDUtil.setTextAttr(mCheckVehicleMonitortestTitleTv,
				OBDUiActivity.mScreenSize, 1,
				1);
		mDialog = OBDUtil.setProgressDialog(this,
				TextString.progressDialogInfo);
	}

	/**
	 * 后台读取车辆监控测试数据
	 */
	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The blocking exchange with the box runs off the main thread, so the progress
					// dialog stays live while it waits.
					mData = Commbox.getCurrentProtocol().mode6TestSysID(parameter);
					if (CurrentData.isStopSendReceive) {
						mDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// A timeout raises the shared stop flag and clears mData, so the finally block
					// reports code 300.
					CurrentData.isStopSendReceive=true;
					mData=null;
				} finally {
					// finally runs on every path, so each run of the thread posts exactly one
					// result code, even after a caught exception.
					if (mData!=null) {
						if (mData.size()> 0) {
							mHandler.sendEmptyMessage(200);// 200 ---- 有数据
						} else {
							mHandler.sendEmptyMessage(100);// 100 ---- 无数据
						}
					}else{
						mHandler.sendEmptyMessage(300);// 300---- 硬件盒子有问题
					}

				}
			}
		}).start();
	}

	/**
	 * Called only from the 200 case, so mData is non-null and holds at least one row here.
	 */
	public void setValue() {
		OBDCheckVechicleMoniterAdapter adapter = new OBDCheckVechicleMoniterAdapter(
				this, mData);
		mCheckVehicleMonitortestLv.setAdapter(adapter);
		mCheckVehicleMonitortestLv.setOnItemClickListener(getItemClickListener());
	}

	/**
	 * 给listview添加监听器
	 */
	public AdapterView.OnItemClickListener getItemClickListener() 
	{
		return new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// position indexes mData directly, which matches the rows because the adapter was
				// built from the same list in setValue.
				gotoOBDCheckUiVehicleMonitorTestingSubActivity(
						mData.get(position).getMode6Name(), mData.get(position)
								.getMode6Tid());
			}
		};
	}

	public void gotoOBDCheckUiVehicleMonitorTestingSubActivity(String name,
			short id) {
		// The sub-screen reads these extras under the keys "name" and "id"; id stays a short
		// because it is read back with getShortExtra.
		Intent guide = new Intent(this,
				OBDCheckUiVehicleMonitorTestingSubActivity.class);
		guide.putExtra("name", name);
		guide.putExtra("id", id);
		startActivity(guide);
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
		// Item id 1 is the id that onOptionsItemSelected matches to close this screen.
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
	 * 车辆监控测试线程处理
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// The codes match those posted by startThread; any other what value is ignored.
			switch (msg.what) {
			case 100:
				// 无数据
				mDialog.dismiss();
				OBDUtil.setNoValue(mCheckVehicleMonitortestLl, OBDCheckUiVehicleMonitorTestingActivity.this);
				break;
			case 200:	
				// 有数据
				mDialog.dismiss();
				setValue();
				break;
			case 300:
				try {
					// For a null result, isBoxWorkFail chooses between treating the box as lost,
					// which tears the connection down and shows a dialog, and just showing the
					// empty view.
					if (OBDUtil.isBoxWorkFail()) {
						mDialog.dismiss();
						showDialogBackToMainUi();
						
					} else {
						mDialog.dismiss();
						OBDUtil.setNoValue(mCheckVehicleMonitortestLl, OBDCheckUiVehicleMonitorTestingActivity.this);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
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
		// connectionFlag "1" selects the Wi-Fi socket teardown; any other value skips it.
		if("1".equals(OBDUiActivity.connectionFlag))
		{
			OBDUiActivity.closeWifisocket();
		}
		if(OBDUiActivity.mFileManager!=null&&OBDUiActivity.mFileManager.outWriter!=null){
			OBDUiActivity.mFileManager.outWriter.close();
		}
		// These shared flags and the car path are reset before the isFinishing check, so the
		// connection state is cleared even when no dialog can be shown.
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
	        	// CLEAR_TOP removes the activities above an existing OBDUiActivity in the task,
	        	// taking the user back to the main screen to reconnect.
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        	finish();
	        }
	    });
	    AlertDialog tFloatingOnOffAlertDialog = dialogBuilder.create();
	    tFloatingOnOffAlertDialog.show();
	}
}
