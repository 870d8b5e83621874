/*
 * Reads the freeze-frame items of one ECU on a background thread, shows them as a list or as a
 * no-value view, and writes them to the database when Save is pressed. onCreate runs init, which
 * builds the views and the progress dialog, before startThread starts the read. The worker stores
 * its result in mData and posts a code to mHandler, which dismisses the dialog on the main thread
 * and picks the view. When the read returns null and the box has failed, showDialogBackToMainUi
 * ends the shared session and offers a return to the main screen. saveData writes whatever the
 * last read left in mData.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckFreezeFrameDataAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.Freeze_DataType_STD;
import com.bridavan.entity.CarCheckFreezeFrameData;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 冻结帧: the freeze-frame items of the ECU in "parameter" (freezeFrameSysID, whose protocol
 * reads the sub-items too), shown as name/value/unit and saved on request.
 */
public class OBDCheckUiFreezeFrameDataActivity extends Activity {
	private Context mContext;
	/**
	 * The ECU selector passed to freezeFrameSysID; it is 0 when the intent carries no "parameter"
	 * extra.
	 */
	private short parameter;
	/**
	 * Copied into every saved row, together with ecuIdTitle; either one is null when its extra is
	 * absent.
	 */
	private String carInfoFlag;
	private String ecuIdTitle;
	/**
	 * Written by the worker before it posts its message, so the handler and saveData both see the
	 * last read's result; it is null before any read finishes and after a failed one.
	 */
	private ArrayList<Freeze_DataType_STD> mData;
	private LinearLayout mLlFreezeFrame;
	private ListView mLvFreezeFrame;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_freezeframe);
		mContext = this;
		// init must run before startThread, because the handler dismisses mProgressDialog and
		// fills the views that init looks up.
		init();
		startThread();
	}

	private void init() {
		Intent intent = getIntent();
		parameter = intent.getShortExtra("parameter", (short) 0);
		carInfoFlag = intent.getStringExtra("carInfoFlag");
		ecuIdTitle = intent.getStringExtra("ecuIdTitle");

		TextView titleTv = (TextView) findViewById(R.id.tv_check_freezeframe_title);
		OBDUtil.setTextAttr(titleTv, OBDUiActivity.mScreenSize, 1, 1);
		titleTv.setText(TextString.freezeFrame);
		mLlFreezeFrame = (LinearLayout) findViewById(R.id.ll_check_freezeframe);
		mLvFreezeFrame = (ListView) findViewById(R.id.lv_check_freezeframe);
		Button saveBtn = (Button) findViewById(R.id.btn_check_freezeframe_save);
		OBDUtil.setTextAttr(saveBtn, OBDUiActivity.mScreenSize, 3, 1);
		saveBtn.setText(TextString.save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		mProgressDialog = OBDUtil.setProgressDialog(this, TextString.progressDialogInfo);
	}

	/**
	 * 100: not supported (empty), 200: items read, 300: communication error (null).
	 */
	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Freeze_DataType_STD> data = null;
				try {
					// The exchange with the box blocks, so it runs off the main thread; any
					// exception leaves data null.
					data = Commbox.getCurrentProtocol().freezeFrameSysID(parameter);
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// Only a timeout resets isStopSendReceive; other exceptions leave it
					// unchanged.
					CurrentData.isStopSendReceive = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				mData = data;
				if (data == null) {
					mHandler.sendEmptyMessage(300);
				} else {
					// An empty list gets 100 and the no-value view instead of an empty list.
					mHandler.sendEmptyMessage(data.size() > 0 ? 200 : 100);
				}
			}
		}).start();
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch the views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code dismisses the dialog first, even a code that no case handles.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				OBDUtil.setNoValue(mLlFreezeFrame, OBDCheckUiFreezeFrameDataActivity.this);
				break;
			case 200:
				mLvFreezeFrame.setAdapter(new OBDCheckFreezeFrameDataAdapter(mContext, mData));
				break;
			case 300:
				try {
					// A null read goes back to the main screen only when the box itself has
					// failed; otherwise it is shown the same way as an empty read.
					if (OBDUtil.isBoxWorkFail()) {
						showDialogBackToMainUi();
					} else {
						OBDUtil.setNoValue(mLlFreezeFrame, OBDCheckUiFreezeFrameDataActivity.this);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 保存冻结帧, every row with the same check time.
	 */
	public void saveData() {
		// Nothing is written until a read has returned at least one item.
		if (mData == null || mData.size() == 0) {
			return;
		}
		// One timestamp for the whole save, so all its rows share a check time and can be found
		// together by it.
		String dateTime = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
		List<CarCheckFreezeFrameData> lst = new ArrayList<CarCheckFreezeFrameData>();
		for (Freeze_DataType_STD item : mData) {
			CarCheckFreezeFrameData data = new CarCheckFreezeFrameData();
			data.setCheckUiItemFreezeFrameDataID(item.getFreezeName());
			data.setCheckUiItemFreezeFrameDataValues(item.getFreezeValue());
			data.setCheckUiItemFreezeFrameDataUnit(item.getFreezeUnit());
			data.setEcuIdTitle(ecuIdTitle);
			data.setCarCheckTime(dateTime);
			data.setCarInfoFlag(carInfoFlag);
			lst.add(data);
		}
		// The toast depends only on the insert's boolean.
		boolean isInsert = OBDReadAllData.mCarCheckFreezeFrameDataDao.insertCarCheckFreezeFrameData(lst);
		Toast.makeText(mContext, getString(isInsert ? R.string.save_success : R.string.save_fail),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Tears the session down before any dialog: closes the Wi-Fi socket when connectionFlag is
	 * "1", closes the log writer, and clears isEnterSucc and isConnectDevice. This teardown runs
	 * even when the screen is already finishing.
	 */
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
				Intent intent = new Intent(mContext, OBDUiActivity.class);
				// CLEAR_TOP returns to the existing main screen and closes the screens above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		builder.create().show();
	}
}
