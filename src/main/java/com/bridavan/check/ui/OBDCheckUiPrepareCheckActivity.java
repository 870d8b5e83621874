/*
 * Shows which readiness monitors are supported for the `parameter` extra and lets the user open
 * one. `onCreate` builds the views and progress dialog in `init`, then `startThread` queries the
 * current protocol on a worker thread. The worker stores the state list in `mData` and posts code
 * 100, 200 or 300 to `mHandler`. On the UI thread the handler fills the list, shows the no-value
 * view, or, when the box has failed, tears down the connection and offers a return to the main
 * screen. Tapping a row opens the sub screen with that row's state PID.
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
import com.bridavan.adapter.OBDCheckPrepareAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.ReadinessState_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessSupport_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.util.ArrayList;

public class OBDCheckUiPrepareCheckActivity extends Activity {
	private Context mContext;
	private ListView mCheckPrePareLv;
	private ArrayList<ReadinessState_DataType_STD> mData;
	private LinearLayout mCheckPrePareLl;
	private TextView mCheckPrePareTitleTv;
	private ProgressDialog mDialog;
	/**
	 * Read from the `parameter` intent extra, 0 when absent, and passed unchanged to
	 * `readinessIsSupport`.
	 */
	private short parameter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_prepare);
		mContext = this;

		init();
		// Must follow `init`, because every handler case dismisses `mDialog` or touches views that
		// `init` looks up.
		startThread();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void init() {
		Intent intent = this.getIntent();
		parameter = intent.getShortExtra("parameter", (short) 0x00);

		mCheckPrePareTitleTv = (TextView) findViewById(R.id.tv_check_prepare_title);
		OBDUtil.setTextAttr(mCheckPrePareTitleTv, OBDUiActivity.mScreenSize, 1,
				1);
		mCheckPrePareTitleTv.setText(TextString.readinessTest);

		mCheckPrePareLl = (LinearLayout) findViewById(R.id.ll_check_prepare);
		mCheckPrePareLv = (ListView) findViewById(R.id.lv_check_prepare);
		mDialog = OBDUtil.setProgressDialog(this,
				TextString.progressDialogInfo);
	}

	public void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ReadinessSupport_DataType_STD readinessSup = null;
				try {
					// Runs on the worker thread; an `InterruptedException` or `CommTimeOut` is
					// only printed, leaving `readinessSup` null so code 300 is posted below.
					readinessSup = Commbox.getCurrentProtocol()
							.readinessIsSupport(parameter);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// Raises the global `CurrentData.isStopSendReceive` flag before falling
					// through to the null branch.
					CurrentData.isStopSendReceive = true;
				} catch (Throwable e) {
					// Any other throwable reports failure to the UI first, then rethrows, ending
					// this thread without reaching the branches below.
					mHandler.sendEmptyMessage(300);
					throw e;
				}
				// a failed or empty read ends up here with no result
				if (readinessSup != null) {
					if (readinessSup.isSupport()) {
						// `mData` is assigned before the message is posted, so `setValues` and the
						// click listener read this list.
						mData = readinessSup.getStateList();
						if (mData.size() > 0) {
							// 200 means rows to show; 100 means unsupported or an empty list; 300
							// means no result.
							mHandler.sendEmptyMessage(200);
						} else {
							mHandler.sendEmptyMessage(100);
						}
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} else {
					mHandler.sendEmptyMessage(300);
				}
			}
		}).start();
	}

	public void setValues() {
		OBDCheckPrepareAdapter adapter = new OBDCheckPrepareAdapter(this, mData);
		mCheckPrePareLv.setAdapter(adapter);
		mCheckPrePareLv.setOnItemClickListener(getItemClickListener());
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// `position` indexes `mData` directly, so adapter rows follow `mData` order;
				// tapping the third row sends `mData.get(2).getStatePid()` as the `id` extra.
				gotoOBDCheckUiPrepareCheckSubActivity(mData.get(position)
						.getStatePid());
			}
		};
		return listener;
	}

	public void gotoOBDCheckUiPrepareCheckSubActivity(short statePid) {
		Intent intent = new Intent(this, OBDCheckUiPrepareCheckSubActivity.class);
		intent.putExtra("id", statePid);
		startActivity(intent);
	}

	/**
	 * Created on the main thread, so `handleMessage` runs where view changes are allowed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				OBDUtil.setNoValue(mCheckPrePareLl, OBDCheckUiPrepareCheckActivity.this);
				mDialog.dismiss();
				break;
			case 200:
				setValues();
				mDialog.dismiss();
				break;
			case 300:
				try {
					// A failed box tears down and prompts; otherwise only the no-value view
					// appears. An `IOException` from closing the writer is printed.
					if(OBDUtil.isBoxWorkFail()){
						mDialog.dismiss();
						showDialogBackToMainUi();
					}else {
						mDialog.dismiss();
						OBDUtil.setNoValue(mCheckPrePareLl, OBDCheckUiPrepareCheckActivity.this);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After `finish`, the key still goes to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one `onOptionsItemSelected` handles.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showDialogBackToMainUi() throws IOException {
		// Teardown runs even if the screen is finishing: the Wi-Fi socket closes when
		// `connectionFlag` is "1", the file writer closes, and the connection flags are cleared.
		if("1".equals(OBDUiActivity.connectionFlag)){
			OBDUiActivity.closeWifisocket();
		}
		if(OBDUiActivity.mFileManager!=null&&OBDUiActivity.mFileManager.outWriter!=null){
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
		builder.setPositiveButton(TextString.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext,
								OBDUiActivity.class);
						// `CLEAR_TOP` brings back an existing `OBDUiActivity` by closing
						// activities above it in the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
		AlertDialog dialogInfo = builder.create();
		dialogInfo.show();
	}
}
