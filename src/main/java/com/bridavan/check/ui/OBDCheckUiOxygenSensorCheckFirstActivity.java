/*
 * Shows the oxygen sensors that the current protocol reports, for the screen's "parameter" value.
 * onCreate builds the views and a progress dialog, then starts a worker thread that reads the
 * sensor list into mData. The worker posts one status code to mHandler: 200 fills the ListView,
 * 100 shows a no-value view, and 300 either shows a communication-failure dialog or the no-value
 * view. Tapping a sensor opens the second oxygen-sensor screen with that sensor's name and CID
 * plus the same parameter.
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
import com.bridavan.adapter.OBDCheckOxygenSensorFirstAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.OxygenCID_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 氧传感器检测界面1
 * */
public class OBDCheckUiOxygenSensorCheckFirstActivity extends Activity {
	private TextView mCheckOxxygensensorFirstTitleTv;	//标题
	private LinearLayout mCheckOxxygensensorFirstLl;
	private ListView mCheckOxxygensensorFirstLv;
	private Context mContext;
	private ArrayList<OxygenCID_DataType_STD> mData;
	private ProgressDialog mDialog;
	/**
	 * Static, so it is shared by every instance of this screen; it is reset to false when each
	 * read starts and set to true when Back is pressed.
	 */
	private static boolean clickBack;
	private short parameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this,
				OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_oxxygensensor_first);

		mContext = this;
		init();
		startThread();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void init() {
		// Falls back to 0 when the launching Intent carries no "parameter" extra; the value is
		// used for the sensor read and forwarded to the second screen.
		parameter = getIntent().getShortExtra("parameter", (short) 0);						//获取传入的参数
		mCheckOxxygensensorFirstTitleTv = (TextView) findViewById(R.id.tv_check_oxxygensensor_first_title);
		mCheckOxxygensensorFirstLl = (LinearLayout) findViewById(R.id.ll_check_oxxygensensor_first);
		mCheckOxxygensensorFirstLv = (ListView) findViewById(R.id.lv_check_oxxygensensor_first);

		OBDUtil.setTextAttr(mCheckOxxygensensorFirstTitleTv,
				OBDUiActivity.mScreenSize,
				1, 1);
		mCheckOxxygensensorFirstTitleTv.setText(TextString.oxygenSensorTest);
		// The progress dialog stays up until the handler, or the stop flag after the read,
		// dismisses it.
		mDialog = OBDUtil.setProgressDialog(OBDCheckUiOxygenSensorCheckFirstActivity.this, TextString.progressDialogInfo);
	}

	// 子线程
	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					clickBack = false;
					// The read blocks, so it runs here and not on the UI thread; mData stays null
					// if it throws before returning.
					mData = Commbox.getCurrentProtocol().readOxygenSensorSysID(parameter);		// 读取氧传感器列表
					// When sending and receiving has been stopped, the dialog is dismissed right
					// after the read, before any status is posted.
					if(CurrentData.isStopSendReceive)
					{
						mDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					// A timeout marks communication as stopped and clears mData, so the code after
					// the try posts 300.
					e.printStackTrace();
					CurrentData.isStopSendReceive = true;
					mData = null;
				} catch (Throwable e) {
					if (mData != null) {
						if(mData.size() > 0)
						{
							mHandler.sendEmptyMessage(200);			// 设置传感器列表
						}
						else
						{
							mHandler.sendEmptyMessage(100);			// 无值显示“无”
						}
					} else {
						mHandler.sendEmptyMessage(300);			// 显示提示或断开连接
					}
					throw e;
				}
				// Reached after success or after an encoding, interrupt or timeout exception; for
				// example, a list with three entries posts 200, an empty list posts 100, and null
				// posts 300.
				if (mData != null) {
					if(mData.size() > 0)
					{
						mHandler.sendEmptyMessage(200);			// 设置传感器列表
					}
					else
					{
						mHandler.sendEmptyMessage(100);			// 无值显示“无”
					}
				} else {
					mHandler.sendEmptyMessage(300);			// 显示提示或断开连接
				}
			}
		}).start();
	}
	
	/**
	 * 设置传感器列表
	 * */
	public void setValues() {
		// Reads mData, which the worker thread has filled by the time status 200 arrives.
		OBDCheckOxygenSensorFirstAdapter oxygenSensorFirstAdapter = new OBDCheckOxygenSensorFirstAdapter(
				OBDCheckUiOxygenSensorCheckFirstActivity.this, mData);
		mCheckOxxygensensorFirstLv.setAdapter(oxygenSensorFirstAdapter);		// 传感器ListView

		mCheckOxxygensensorFirstLv.setOnItemClickListener(getItemClickListener());
	}

	/**
	 * 监听具体项的单击事件，跳转到下一个界面
	 * */
	public AdapterView.OnItemClickListener getItemClickListener()
	{
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 传递两个参数到二级界面，sensorName传感器名称，sensorCID命令ID
				gotoOBDCheckUiOxygenSensorCheckSecondActivity(mData.get(position).getSensorName(), mData.get(position).getSensorCID());
			}
		};
	}

	/**
	 * 跳转到氧传感器检测界面2
	 * */
	public void gotoOBDCheckUiOxygenSensorCheckSecondActivity(String sensorName, short sensorCID) {
		Intent intent = new Intent(OBDCheckUiOxygenSensorCheckFirstActivity.this,
				OBDCheckUiOxygenSensorCheckSecondActivity.class);
		intent.putExtra("sensorName", sensorName);
		intent.putExtra("sensorCID", sensorCID);
		intent.putExtra("parameter", parameter);
		startActivity(intent);
	}

	/**
	 * Created with no Looper argument while the activity is being built, so it handles messages on
	 * the main thread; that lets the worker's status codes touch the views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:		// 无值显示“无”
					OBDUtil.setNoValue(mCheckOxxygensensorFirstLl,
							OBDCheckUiOxygenSensorCheckFirstActivity.this);
					mDialog.dismiss();
					break;
				case 200:		//设置传感器列表
					setValues();
					mDialog.dismiss();
					break;
				case 300:		//显示提示或断开连接
					try {
						// A failure of the box leads to the dialog that returns to the main
						// screen; any other null result just shows the no-value view.
						if (OBDUtil.isBoxWorkFail()) {
							mDialog.dismiss();
							showDialogBackToMainUi();
						} else {
							mDialog.dismiss();
							OBDUtil.setNoValue(mCheckOxxygensensorFirstLl,
									OBDCheckUiOxygenSensorCheckFirstActivity.this);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack = true;
			finish();
		}

		// Back finishes the screen here and is still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu item id 1 is the only item added, and onOptionsItemSelected matches on it.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showDialogBackToMainUi() throws IOException {
		// The connection and the log writer are closed before the finishing check, so they are
		// closed even when no dialog appears.
		if ("1".equals(OBDUiActivity.connectionFlag)) {
			OBDUiActivity.closeWifisocket();
		}
		if (OBDUiActivity.mFileManager != null
				&& OBDUiActivity.mFileManager.outWriter != null) {
			OBDUiActivity.mFileManager.outWriter.close();
		}
		// A screen already closed (by Back, say) shows no dialog.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(TextString.prompt); // 提示
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(TextString.communicationFailure); // 通信失败
		builder.setPositiveButton(TextString.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CurrentData.isEnterSucc = false;
						CurrentData.isConnectDevice = false; // 是否连接盒子成功
						OBDUIManager.setCarpath("floatingUpdate");
						Intent intent = new Intent(mContext,
								OBDUiActivity.class);
						// CLEAR_TOP removes the activities above an existing main screen in the
						// task, and finish() also closes this screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
