/*
 * Shows one vehicle-information item read over the diagnostic link. onCreate takes the item code
 * and label from the launching intent, sets up the views and a progress dialog, then starts a
 * worker thread that asks the current protocol for that item. The worker's finally block reports
 * the outcome to the UI-thread handler as a message code, and the handler dismisses the dialog and
 * either fills the list or shows the no-value view. The result list mData is shared: the worker
 * writes it and the handler reads it once the message arrives.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckCarInfoChildAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.VehicleInfoPID_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OBDCheckUiCarInfoChildActivity extends Activity {
	private TextView mCheckCarInfoChildTitleTv;
	private TextView mCheckCarInfoChildSubTitleTv;
	private LinearLayout mCheckCarInfoChildLl;
	private ListView mCheckCarInfoChildLv;
	private String infoName;
	/**
	 * Item code sent to the protocol; 0x02 also triggers storing the VIN.
	 */
	private short infoValue;
	private OBDCheckCarInfoChildAdapter mAdapter;
	/**
	 * Written by the worker thread; null means no result, and an empty list means the item held no
	 * entries.
	 */
	private ArrayList<VehicleInfoPID_DataType_STD> mData;
	private Context mContext;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_carinfo_child);
		mContext = this;
		// initView must run before startThread, which reads infoValue and the progress dialog it
		// sets up.
		initView();
		startThread();
	}

	public void initView() {
		infoName = getIntent().getStringExtra("infoName");
		// A missing extra falls back to code 0.
		infoValue = getIntent().getShortExtra("infoValue", (short) 0);
		mCheckCarInfoChildTitleTv = (TextView) this.findViewById(R.id.tv_check_carinfo_child_title);
		mCheckCarInfoChildSubTitleTv = (TextView) this.findViewById(R.id.tv_check_carinfo_child_subtitle);
		mCheckCarInfoChildTitleTv.setText(TextString.vehicleInformation);
		mCheckCarInfoChildSubTitleTv.setText(infoName);
		OBDUtil.setTextAttr(mCheckCarInfoChildTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mCheckCarInfoChildSubTitleTv, OBDUiActivity.mScreenSize, 1, 2);
		mCheckCarInfoChildLl = (LinearLayout) this.findViewById(R.id.ll_check_carinfo_child);
		mCheckCarInfoChildLv = (ListView) this.findViewById(R.id.lv_check_carinfo_child);
		mProgressDialog = OBDUtil.setProgressDialog(this, TextString.progressDialogInfo);
	}

	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking call to the device, which is why it runs off the UI thread.
					mData = Commbox.getCurrentProtocol().vehicleInfomationPID(infoValue);
					if (CurrentData.isStopSendReceive) {
						mProgressDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// On timeout the stop flag is reset and mData is nulled, so the finally block
					// sends 300.
					CurrentData.isStopSendReceive = false;
					mData = null;
				} finally {
					// Runs after success and after each caught exception; on the encoding or
					// interrupt paths mData keeps its prior value, which is null on a first run,
					// giving 300.
					if (mData != null) {
						if (mData.size() > 0) {
							// info type 0x02 carries the VIN; store it for the default car
							if (infoValue == 0x02) {
								// The VIN is attached to whichever car the stored user record
								// marks as default.
								int defaultID = OBDReadAllData.mCarUserDAO.findCarUser().getDefaultCarType();
								// Only the first entry's value is stored, even if the list holds
								// more.
								OBDReadAllData.mCarInfoDAO.updateCarVin(defaultID, mData.get(0).getInfoValue());
							}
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
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread, where the views may be touched.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 200 means data to show; 100 (empty list) and 300 (no list) both end in the same
			// no-value view.
			switch (msg.what) {
			case 100:
				mProgressDialog.dismiss();
				OBDUtil.setNoValue(mCheckCarInfoChildLl, OBDCheckUiCarInfoChildActivity.this);
				break;
			case 200:
				mProgressDialog.dismiss();
				setValue();
				break;
			case 300:
				mProgressDialog.dismiss();
				OBDUtil.setNoValue(mCheckCarInfoChildLl, OBDCheckUiCarInfoChildActivity.this);
				break;
			}
		}
	};

	public void setValue() {
		// A new adapter is built over the current mData each time, so the list shows whatever the
		// worker stored last.
		mAdapter = new OBDCheckCarInfoChildAdapter(OBDCheckUiCarInfoChildActivity.this, mData);
		mCheckCarInfoChildLv.setAdapter(mAdapter);
	}

	private void showDialogBackToMainUi() throws IOException {
		if ("1".equals(OBDUiActivity.connectionFlag)) {
			OBDUiActivity.closeWifisocket();
		}

		if (OBDUiActivity.mFileManager != null && OBDUiActivity.mFileManager.outWriter != null) {
			OBDUiActivity.mFileManager.outWriter.close();
		}
		CurrentData.isEnterSucc = false;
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
		builder.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CurrentData.isEnterSucc = false;
				CurrentData.isConnectDevice = false;
				OBDUIManager.setCarpath("floatingUpdate");
				Intent intent = new Intent(mContext, OBDUiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				OBDCheckUiCarInfoChildActivity.this.finish();
			}
		});
		builder.create().show();
	}

}
