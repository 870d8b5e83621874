/*
 * Screen that lists vehicle information. onCreate reads the short "parameter" extra and starts a
 * worker thread. The worker asks the current Commbox protocol for vehicleInfomationSysID entries
 * and posts one result code to mHandler. On the main thread, the handler dismisses the progress
 * dialog and then fills the list, shows the no-value view, or, when the box has failed, tears down
 * the connection and shows a dialog that leads back to OBDUiActivity. Tapping a row opens
 * OBDCheckUiCarInfoChildActivity with that entry's name and value. mData is written by the worker
 * and read only after its message arrives.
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
import com.bridavan.adapter.OBDCheckCarInfoAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.VehicleInfoSysID_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OBDCheckUiCarInfoActivity extends Activity {
	/**
	 * Static, so it is shared by every instance of this screen; both the worker thread and the
	 * Back key set it to true.
	 */
	private static boolean clickBack = false;
	/**
	 * The "parameter" extra, 0 when absent, is passed unchanged to vehicleInfomationSysID.
	 */
	private short parameter;
	private Context mContext;
	private LinearLayout mLlCheckCarInfo;
	private ListView mLvCheckCarIno;
	private ArrayList<VehicleInfoSysID_DataType_STD> mData;
	private ProgressDialog mProgressDialog;
	private TextView mTvCheckCarInfoTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this,OBDUiActivity.mScreenSize);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come after requestWindowFeature, which Android rejects once content has been set.
		setContentView(R.layout.check_ui_carinfo);
		mContext=OBDCheckUiCarInfoActivity.this;
		init();
		// init must run first, because the worker reads parameter and mProgressDialog.
		startThread();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (DebugInfo.isDebug()) {
			System.out.println("OBDCheckUiCarInfoActivity onRestart");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugInfo.isDebug()) {
			System.out.println("OBDCheckUiCarInfoActivity onResume");
		}
	}

	public void init() {
		parameter = this.getIntent().getShortExtra("parameter", (short) 0);
		mLlCheckCarInfo = (LinearLayout) this
				.findViewById(R.id.ll_checkCarInfo);
		mLvCheckCarIno = (ListView) this.findViewById(R.id.lv_checkCarInfo);
		mTvCheckCarInfoTitle = (TextView) this
				.findViewById(R.id.tv_checkCarInfoTitle);
		OBDUtil.setTextAttr(mTvCheckCarInfoTitle, OBDUiActivity.mScreenSize,
				1, 1);
		mTvCheckCarInfoTitle.setText(TextString.vehicleInformation);
		mProgressDialog = OBDUtil.setProgressDialog(
				OBDCheckUiCarInfoActivity.this,
				TextString.progressDialogInfo);
	}

	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					clickBack = true;
					// A blocking exchange with the device, which is why it runs on this thread and
					// not on the main thread.
					mData = Commbox.getCurrentProtocol().vehicleInfomationSysID(
							parameter);
					if (CurrentData.isStopSendReceive == true) {
						mProgressDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// After a timeout, mData is set to null so that the finally block reports code
					// 300.
					CurrentData.isStopSendReceive=false;
					mData = null;
				}finally{
					// Exactly one message is always posted: 200 for a non-empty list, 100 for an
					// empty one, and 300 when mData is null after a timeout or another caught
					// exception.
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
		}).start();

	}
	
	/**
	 * Created on the main thread with this screen, so handleMessage can safely touch the views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				mProgressDialog.dismiss();
				OBDUtil.setNoValue(mLlCheckCarInfo,
						OBDCheckUiCarInfoActivity.this);
				break;
			case 200:
				mProgressDialog.dismiss();
				setValues();
				break;
			case 300:
				try {
					// Code 300 separates a box failure, which leads back to the main screen, from
					// a plain lack of data. An IOException while closing is only logged.
					if (OBDUtil.isBoxWorkFail()) {
						mProgressDialog.dismiss();
						showDialogBackToMainUi();
					} else {
						mProgressDialog.dismiss();
						OBDUtil.setNoValue(mLlCheckCarInfo,
								OBDCheckUiCarInfoActivity.this);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		};

	};

	public void setValues() {
		OBDCheckCarInfoAdapter mAdapter = new OBDCheckCarInfoAdapter(
				OBDCheckUiCarInfoActivity.this, mData);
		mLvCheckCarIno.setAdapter(mAdapter);
		mLvCheckCarIno.setOnItemClickListener(getItemClickListener());
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which,long id) {
				// which is the row position, used as the index into mData, the same list the
				// adapter was built from.
				gotoOBDCheckUiCarInfoChildActivity(mData.get(which)
						.getInfoName(), mData.get(which).getInfoValue());
			}
		};
	}

	public void gotoOBDCheckUiCarInfoChildActivity(String infoName,
			short infoValue) {
		Intent intent = new Intent(this,
				OBDCheckUiCarInfoChildActivity.class);
		intent.putExtra("infoName", infoName);
		intent.putExtra("infoValue", infoValue);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen, and the key is still passed on to the default handling.
			clickBack=true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id 1 is the one handled in onOptionsItemSelected.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case 1:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes the Wi-Fi socket when connectionFlag is "1", closes the log writer, clears the
	 * connection flags and sets the carpath state. All of this happens before the isFinishing
	 * check, so the teardown runs even when no dialog is shown.
	 */
	private void showDialogBackToMainUi() throws IOException {
		if ("1".equals(OBDUiActivity.connectionFlag)) {
			OBDUiActivity.closeWifisocket();
		}
		if (OBDUiActivity.mFileManager!= null) {
			if (OBDUiActivity.mFileManager.outWriter!= null) {
				OBDUiActivity.mFileManager.outWriter.close();
			}

		}
		CurrentData.isEnterSucc=false;
		CurrentData.isConnectDevice = false;
		OBDUIManager.setCarpath("floatingUpdate");
		// A screen already closed (by Back, say) shows no dialog.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(TextString.prompt);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(TextString.communicationFailure);
		builder.setPositiveButton(TextString.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent(mContext,
								OBDUiActivity.class);
						// CLEAR_TOP brings back an existing OBDUiActivity in the task and removes
						// the activities above it.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();

					}
				});

		builder.create().show();
	}

}
