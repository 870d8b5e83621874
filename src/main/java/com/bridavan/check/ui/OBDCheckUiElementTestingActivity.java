/*
 * Shows a list of component tests and runs one when the user taps it. `onCreate` reads a short
 * "parameter" extra and starts a worker thread that asks the current protocol for test entries.
 * The worker posts a code to `mHandler`, which runs on the main thread. Code 200 fills the list,
 * 100 shows an empty view, and 300 handles failure. A tapped row sends its test value on another
 * worker thread, and a non-null text reply arrives as code 400 and is shown in an alert.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckElementTestingAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.ComponetTestSysID_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OBDCheckUiElementTestingActivity extends Activity {

	private TextView mCheckElementTestingTitleTv;
	private LinearLayout mCheckElementTestingLl;
	private ListView mCheckElementTestingLv;
	/**
	 * Holds -1 when the launching intent carries no "parameter" extra; it is passed unchanged to
	 * `startThread`.
	 */
	private short parameter;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the worker thread in `startThread`, then read on the main thread by `setValue`
	 * and `clickItem`. List positions index straight into it.
	 */
	private ArrayList<ComponetTestSysID_DataType_STD> mData;
	/**
	 * Reply text from the worker in `clickItem`; reset to null at the start of each run so an
	 * earlier reply cannot be posted again as code 400.
	 */
	private String info;
	private OBDCheckElementTestingAdapter mAdapter;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_element_testing);
		mContext = this;
		init();
		// Must run after `init`, because `init` sets `parameter` and creates the progress dialog
		// that the handler dismisses.
		startThread(parameter);
	}

	/**
	 * 
	 * 初始化变量
	 * 
	 * */
	public void init() {
		Intent intent = getIntent();
		parameter = intent.getShortExtra("parameter", (short) -1);
		mCheckElementTestingTitleTv = (TextView) findViewById(R.id.tv_check_element_testing_title);
		mCheckElementTestingTitleTv.setText(TextString.componetTest);
		OBDUtil.setTextAttr(mCheckElementTestingTitleTv, OBDUiActivity.mScreenSize, 1, 1);
		mCheckElementTestingLl = (LinearLayout) findViewById(R.id.ll_check_element_testing);
		mCheckElementTestingLv = (ListView) findViewById(R.id.lv_check_element_testing);
		mProgressDialog = OBDUtil.setProgressDialog(this,
				TextString.progressDialogInfo);
	}

	/**
	 * A Handler built with no Looper argument binds to the thread creating the activity, so every
	 * case below runs on the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: // 返回值为空列表
				mProgressDialog.dismiss();
				OBDUtil.setNoValue(mCheckElementTestingLl,
						OBDCheckUiElementTestingActivity.this);
				break;
			case 200: // 返回值不为空，界面显示正常
				mProgressDialog.dismiss();
				setValue();
				break;
			case 300: // 连接失败
				// Only a failed box connection tears the session down; any other null result just
				// shows the empty-data view.
				if (OBDUtil.isBoxWorkFail()) {// 连接失败后弹出对话框，点确定后返回主界面
					try {
						mProgressDialog.dismiss();
						showDialogBackToMainUi();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {// 非连接失败，为异常情况，则提示无数据
					mProgressDialog.dismiss();
					OBDUtil.setNoValue(mCheckElementTestingLl,
							OBDCheckUiElementTestingActivity.this);
				}
				break;
			case 400:
				mProgressDialog.dismiss();
				// This local shadows the `info` field and carries the text placed in `msg.obj` by
				// `clickItem`.
				String info = (String) msg.obj;
				showDialog(info);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 发送指令，获取工作消息
	 * 
	 * */
	public void startThread(final short id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mData = Commbox.getCurrentProtocol().componetTestSysID(id);
					// The return sits inside try, so the finally block still runs and still posts
					// a code based on `mData`.
					if (CurrentData.isStopSendReceive) {
						mProgressDialog.dismiss();
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// On timeout the stop flag is cleared and `mData` is forced to null, so
					// finally posts 300. The other exceptions leave `mData` as it was, which is
					// null on a first run.
					CurrentData.isStopSendReceive = false;
					mData = null;
				} finally {
					// Example: a reply of three entries posts 200, an empty list posts 100, and
					// null posts 300.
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
	 * 
	 * 展示列表
	 * 
	 * */
	public void setValue() {
		mAdapter = new OBDCheckElementTestingAdapter(this, mData);
		mCheckElementTestingLv.setAdapter(mAdapter);
		// The click listener is attached only once data exists, so `clickItem` always finds a
		// non-null `mData`.
		mCheckElementTestingLv.setOnItemClickListener(getItemClickListener());
	}

	/**
	 * 
	 * 监听列表子项点击事件获得item点击监听器
	 * 
	 * */
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				clickItem(position);
			}
		};
	}

	/**
	 * 
	 * 处理click点击
	 * 
	 * */
	public void clickItem(int position) {
		// The row position maps one-to-one onto `mData`. The pid is read on the main thread before
		// the worker starts.
		final short pid = mData.get(position).getTestValue();
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				info = null;
				try {
					info = Commbox.getCurrentProtocol().componetTestPID(pid);
					if (CurrentData.isStopSendReceive) {
						mProgressDialog.dismiss();
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (CommTimeOut e) {
					e.printStackTrace();
					info = null;
				} finally {
					if (info != null) {
						// `obtainMessage(400, info)` stores the text in `msg.obj`, where case 400
						// casts it back to String.
						mHandler.sendMessage(mHandler.obtainMessage(400, info));
					} else {
						mHandler.sendEmptyMessage(300);
					}
				}
			}
		}).start();
	}

	/**
	 * 
	 * 弹出对话框显示测试结果
	 * 
	 * **/
	public void showDialog(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(info);
		builder.setPositiveButton(TextString.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 
	 * 断开连接
	 * 
	 * */
	private void showDialogBackToMainUi() throws IOException {
		// Only a flag value of "1" closes the wifi socket.
		if ("1".equals(OBDUiActivity.connectionFlag)) {
			OBDUiActivity.closeWifisocket();
		}
		if (OBDUiActivity.mFileManager != null && OBDUiActivity.mFileManager.outWriter != null) {
			OBDUiActivity.mFileManager.outWriter.close();
		}
		// These flags are reset before the `isFinishing` check, so the session is marked
		// disconnected even when no dialog appears.
		CurrentData.isEnterSucc = false;
		CurrentData.isConnectDevice = false;
		OBDUIManager.setCarpath("floatingUpdate");
		// A screen already closed (by Back, say) shows no dialog.
		if (isFinishing()) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(TextString.prompt);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(TextString.communicationFailure);
		builder.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(
						mContext, OBDUiActivity.class);
				// CLEAR_TOP brings an existing main screen forward and drops the activities above
				// it; finishing this one as well leaves nothing of the test screen behind.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				OBDCheckUiElementTestingActivity.this.finish();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

}
