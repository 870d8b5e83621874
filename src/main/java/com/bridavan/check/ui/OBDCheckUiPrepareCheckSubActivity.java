/*
 * Repeatedly reads readiness results for one state PID, the `id` extra, and redraws the list after
 * each read. A worker loop reads about every 200 ms, stores rows in `mData` and posts 100, 200 or
 * 300 to `mHandler`, which updates views on the UI thread. `isStopThread` and `mPollThread`
 * together decide when a loop exits. `onStop` halts polling and remembers doing so in
 * `isPollingStopped`, so `onRestart` can resume it. Back and Cancel raise the stop flag before
 * finishing.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.bridavan.adapter.OBDCheckPrepareSubAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.datatype.ReadinessResultItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessResult_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OBDCheckUiPrepareCheckSubActivity extends Activity {
	protected Context mContext;
	private TextView mTvCheckPrePareStatuesOnline;
	private TextView mTvCheckPrePareStatuesOffline;
	private TextView mTvCheckPrePareTitle;
	private TextView mTvCheckPrePareStatuesPending;
	private String checkPrePareStatuesOnlineValue = null;
	private String checkPrePareStatuesPendingValue = null;
	private String checkPrePareStatuesOfflineValue = null;
	private ListView mLvCheckPrepare;
	private ArrayList<ReadinessResultItem_DataType_STD> mData;
	private OBDCheckPrepareSubAdapter mAdapter;
	private short id;
	private LinearLayout mLlCheckPrepare;
	private ProgressDialog mDialog;
	/**
	 * Volatile because the UI thread and the poll thread both write it, and the loop reads it each
	 * round.
	 */
	private volatile boolean isStopThread = false;
	/**
	 * Holds the latest poll thread; an older loop sees it replaced and exits at its next check,
	 * even after `isStopThread` is reset to false.
	 */
	private volatile Thread mPollThread;
	/**
	 * Set only when `onStop` halts a running poll, so a poll that ended on failure, with the flag
	 * already true, is not restarted.
	 */
	private boolean isPollingStopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_prepare_sub);
		mContext = this;
		init();
		startThread();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isPollingStopped) {
			isPollingStopped = false;
			// For example, opening another screen runs `onStop`, which sets both flags; coming
			// back clears `isPollingStopped` and starts a fresh loop.
			startThread();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isStopThread) {
			isPollingStopped = true;
			isStopThread = true;
		}
	}

	private void init() {
		Intent intent = this.getIntent();
		id = intent.getShortExtra("id", (short) 0x00);

		checkPrePareStatuesOnlineValue = TextString.supportedAndComplete;
		checkPrePareStatuesPendingValue = TextString.supportedAndIncomplete;
		checkPrePareStatuesOfflineValue = TextString.unsupported;
		mTvCheckPrePareStatuesOffline = (TextView) findViewById(R.id.tv_checkPrePareStatuesOffline);
		mTvCheckPrePareStatuesPending = (TextView) findViewById(R.id.tv_checkPrePareStatuesPending);
		mTvCheckPrePareTitle = (TextView) findViewById(R.id.tv_checkPrePareTitle);
		mTvCheckPrePareStatuesOnline = (TextView) findViewById(R.id.tv_checkPrePareStatuesOnline);
		mTvCheckPrePareStatuesOffline = (TextView) findViewById(R.id.tv_checkPrePareStatuesOffline);
		mTvCheckPrePareStatuesPending = (TextView) findViewById(R.id.tv_checkPrePareStatuesPending);
		mLvCheckPrepare = (ListView) findViewById(R.id.lv_checkPrepare);
		mLlCheckPrepare = (LinearLayout) findViewById(R.id.ll_checkPrepare);

		OBDUtil.setTextAttr(mTvCheckPrePareTitle,
				OBDUiActivity.mScreenSize, 1, 1);
		OBDUtil.setTextAttr(mTvCheckPrePareStatuesOnline,
				OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mTvCheckPrePareStatuesOffline,
				OBDUiActivity.mScreenSize, 3, 1);
		OBDUtil.setTextAttr(mTvCheckPrePareStatuesPending,
				OBDUiActivity.mScreenSize, 3, 1);

		mTvCheckPrePareTitle.setText(TextString.readinessTest);
		mTvCheckPrePareStatuesOnline.setText(checkPrePareStatuesOnlineValue);
		mTvCheckPrePareStatuesOffline.setText(checkPrePareStatuesOfflineValue);
		mTvCheckPrePareStatuesPending.setText(checkPrePareStatuesPendingValue);
		mDialog = OBDUtil.setProgressDialog(this,
				TextString.progressDialogInfo);
	}

	public void startThread() {
		// The flag is reset and `mPollThread` assigned before `start`, so the new loop passes its
		// first check.
		isStopThread = false;
		mPollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isStopThread && Thread.currentThread() == mPollThread) {
					ReadinessResult_DataType_STD readinessResu = null;
					try {
						// The 200 ms pause comes before every read, which caps polling at about
						// five reads a second plus read time.
						Thread.sleep(200);
						readinessResu = Commbox.getCurrentProtocol().readinessResult(
										id);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (CommTimeOut e) {
						e.printStackTrace();
						// Raises the global stop flag; the null result below then ends polling.
						CurrentData.isStopSendReceive = true;
					} catch (Throwable e) {
						// Other throwables stop the loop and report 300, then rethrow, ending this
						// thread.
						isStopThread = true;
						mHandler.sendEmptyMessage(300);
						throw e;
					}
					// polling stops as soon as a read fails
					if (readinessResu != null) {
						// Each round replaces `mData`; the handler builds its adapter from
						// whatever `mData` holds when the message runs.
						mData = readinessResu.getResult();
						if (mData.size() > 0) {
							// While rows exist, every round posts 200 and the list is rebuilt.
							mHandler.sendEmptyMessage(200);
						} else {
							mHandler.sendEmptyMessage(100);
						}
					} else {
						isStopThread = true;
						mHandler.sendEmptyMessage(300);
					}
				}

			}
		});
		mPollThread.start();

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mDialog.dismiss();
				if (null == mLlCheckPrepare) {
					mLlCheckPrepare = (LinearLayout) findViewById(R.id.ll_check_prepare);
				}
				OBDUtil.setNoValue(mLlCheckPrepare,
						OBDCheckUiPrepareCheckSubActivity.this);
				break;
			case 200:
				mDialog.dismiss();
				setValues();
				break;
			case 300:
				mDialog.dismiss();
				if (null == mLlCheckPrepare) {
					mLlCheckPrepare = (LinearLayout) findViewById(R.id.ll_check_prepare);
				}
				OBDUtil.setNoValue(mLlCheckPrepare,
						OBDCheckUiPrepareCheckSubActivity.this);
				break;
			}
		};
	};

	public void setValues() {
		// A new adapter each round, then `setListViewHeightBasedOnChildren` resizes the list,
		// since the row count can change between reads.
		mAdapter = new OBDCheckPrepareSubAdapter(this, mData);
		mLvCheckPrepare.setAdapter(mAdapter);
		OBDUtil.setListViewHeightBasedOnChildren(mLvCheckPrepare);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The loop checks the flag only at its top, so a read in progress still completes
			// before the thread exits.
			isStopThread = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Cancel stops polling the same way as Back.
			isStopThread = true;
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
