/*
 * Runs a background worker that keeps requesting dashboard readings for the selected mode and
 * passes each request to OBDObtainDiagnosisData, which also posts the results to the main thread.
 * Local broadcasts on the "MyService" action carry a "flag" extra that switches the mode or
 * restarts the worker. A switch sets isChangeView, so the running pass breaks off, and
 * isFirstObtainCurrentCommand, so the next pass rebuilds the command strings from that mode
 * manager's static command list. The worker first checks whether data streams are supported, then
 * calls obtionData in a loop until isStopThread is set.
 */
package com.bridavan.mydashboard.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.DataArray;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 智能仪表服务类,主要用于取数据
 *
 */
public class OBDDashBoardService extends Service {
	private OBDObtainDiagnosisData mObtainDiagnosisData; // 取数据类
	private ArrayList<DataArray> mCommandList;// 用于不同模式命令集合
	private int mFlag = 0; // 用于标识是哪个模式
	private boolean isFirstObtainCurrentCommand = false;// 是否是首次取命令
	private ArrayList<String> mCurrentCommandSet;// 最终用于发送的命令
	private String msgFlag;// 用于mHandler发送哪个模式的数据,怠速,巡航,运动或定制
	private boolean isChangeView = false;// 用于控制是切换模式,停止发送当前模式的命令
	private MyBroadcastReceiver myBroadcastReceiver; // 用于接受切换模式时发的广播,并停止发送命令
	private boolean isStopThread = false;// 用于停止线程
	private int mCurrentCommandCounts = 0; // 当前模式下需要发送的命令总数
	/**
	 * Returned by onBind; bound clients call getFloatService on it to reach this service instance
	 * directly.
	 */
	private final IBinder binder = new MyDashBoardIBinder();

	@Override
	public void onCreate() {// 服务被创建时调用
		super.onCreate();
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("MyService");
		// Registered as not exported, so only this app's broadcasts with the "MyService" action
		// reach the receiver; stopThread unregisters it.
		ContextCompat.registerReceiver(this, myBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		mObtainDiagnosisData = new OBDObtainDiagnosisData(this);
	}

	/**
	 * 注册广播接收器
	 */
	public void registReceiver() {
		try {
			// Repeats the onCreate setup, replacing both the receiver and the data object; any
			// exception is only printed.
			myBroadcastReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter("MyService");
			ContextCompat.registerReceiver(this, myBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			mObtainDiagnosisData = new OBDObtainDiagnosisData(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广播切换模式的接收器
	 *
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A flag greater than zero selects a mode (1 to 4, as in getDashBoardCommandItems) and
			// starts the worker again if it ended itself while the custom list was open; -1
			// starts a new worker thread; 0, the default when the extra is absent, does nothing.
			int flag = intent.getIntExtra("flag", 0);
			if (flag > 0) {
				if (isStopThread) {
					startThread();
				}
				// isChangeView makes the loop currently sending commands break at its next check;
				// isFirstObtainCurrentCommand makes the next obtionData rebuild the command set
				// for the new mFlag.
				mFlag = flag;
				isChangeView = true;// 用于控制是切换模式,停止发送当前模式的命令
				isFirstObtainCurrentCommand = true;
			} else if (flag == -1) {// 表示重新开始
				startThread();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyDashBoardIBinder extends Binder {
		public OBDDashBoardService getFloatService() {
			return OBDDashBoardService.this;
		}
	}

	/**
	 * 当所有的Service组件都与它解除了绑定后调用
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// Sets the stop flag so the worker leaves its loop after the current pass, and unregisters
		// the receiver.
		stopThread();
		return super.onUnbind(intent);
	}

	/**
	 * 获取数据
	 * 
	 * @throws CommTimeOut
	 */
	public void obtionData() throws CommTimeOut {
		// Once stopped, nothing is rebuilt or sent even if the worker loop runs one more time.
		if (isStopThread) {
			return;
		}
		getDashBoardCommandItems();// 获取需要发送的命令
		getDataItemData(mCurrentCommandSet);
	}

	/**
	 * 根据不同模式获取需要发送的命令
	 */
	private void getDashBoardCommandItems() {
		// The command set is rebuilt only once after each mode switch or thread start, not on
		// every pass.
		if (isFirstObtainCurrentCommand) {
			// If the manager for the chosen mode has no commands, this list stays empty.
			// mCurrentCommandSet (empty if never built) and msgFlag then keep their earlier values.
			mCommandList = new ArrayList<DataArray>();
			if (mFlag == 1) {// 怠速模式
				if (OBDIdlingModeManager.mDiagnosisCommand != null) {
					mCommandList = OBDIdlingModeManager.mDiagnosisCommand;
					msgFlag = "100";
				}
			} else if (mFlag == 2) {// 巡航
				if (OBDCruiseModeManager.mDiagnosisCommand != null) {
					mCommandList = OBDCruiseModeManager.mDiagnosisCommand;
					msgFlag = "200";
				}
			} else if (mFlag == 3) {// 运动
				if (OBDSportsModelManager.mDiagnosisCommand != null) {
					mCommandList = OBDSportsModelManager.mDiagnosisCommand;
					msgFlag = "300";
				}
			} else if (mFlag == 4) {// 定制
				if (OBDEditeModeManager.mCommandDataArray != null) {
					// In custom mode, only the commands of the page now shown in the custom scroll
					// layout are used, chosen by getFlag.
					mCommandList = OBDEditeModeManager.mCommandDataArray
							.get(OBDEditeModeManager.getFlag());
					msgFlag = "400";
				}
			}
			if (mCommandList.size() > 0) {
				// msgFlag ("100" to "400") tags every message sent for this mode so the receiving
				// screen can tell the modes apart.
				mCurrentCommandSet = mObtainDiagnosisData
						.obtainCurrentCommandSets(msgFlag, mCommandList);
				mCurrentCommandCounts = mCurrentCommandSet.size();
			} else if (mCurrentCommandSet == null) {
				mCurrentCommandSet = new ArrayList<String>();
			}
			isFirstObtainCurrentCommand = false;
		}
	}

	/**
	 * 获取数据
	 * 
	 * @throws CommTimeOut
	 */
	private void getDataItemData(ArrayList<String> mCurrentCommandSet)
			throws CommTimeOut {
		int currentCommandCount = mCurrentCommandSet.size();
		if (currentCommandCount > 0) {
			// When enterMode is below 10, commands go one per request; otherwise the whole list is
			// sent in a single call.
			if (CurrentData.enterMode < 10) {
				obtainSingleDataItem(currentCommandCount);
			} else {
				obtainDataItemList(mCurrentCommandSet);
			}
		} else {
			try {
				// With no commands, the pause keeps the worker loop from spinning at full speed.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void obtainSingleDataItem(int currentCommandCount)
			throws CommTimeOut {
		// A mode switch ends the pass and clears the flag. A true result from the data object
		// stops the worker. The isStopThread check lets stopThread end a pass partway through.
		for (int i = 0; i < currentCommandCount; i++) {
			if (isChangeView) {
				isChangeView = false;
				break;
			} else {
				boolean result = mObtainDiagnosisData
						.obtainSingleNormalDiagnosisData(msgFlag,
								mCurrentCommandSet.get(i));
				if (result) {
					isStopThread = true;
					break;
				}
				if (isStopThread) {
					break;
				}
			}
		}
	}

	private void obtainDataItemList(ArrayList<String> mCurrentCommandSet) {
		ArrayList<String> items = new ArrayList<String>();
		// Locks on the service while sending. A pending mode switch skips this pass and only
		// clears the flag. A true result stops the worker.
		synchronized (this) {
			if (!isChangeView) {
				if (mObtainDiagnosisData.obtainDataStreamList(msgFlag,
						mCurrentCommandSet)) {
					isStopThread = true;
					return;
				}
			} else {
				isChangeView = false;
			}
		}
	}

	/**
	 * 模拟数据
	 * 
	 * @param data
	 */
	public void sendSimulationDiagnosisData(
			ArrayList<HashMap<String, Object>> data) {
		// Each map must hold String "ID" and "values" entries. They are posted as {"200", ID,
		// value}, the code the custom screen's refreshData treats as a cell update.
		for (int i = 0; i < data.size(); i++) {
			if (isChangeView) {
				isChangeView = false;
				break;
			} else {
				String value = (String) data.get(i).get("values");
				String ID = (String) data.get(i).get("ID");
				String code = "200";
				String[] receivedArrays = { code, ID, value };
				mObtainDiagnosisData.sendMessageToMainThread(msgFlag,
						receivedArrays);
				if (isStopThread) {
					break;
				}
			}
		}
	}

	/**
	 * 启动线程
	 */
	public void startThread() {
		// Always restarts in mode 1 and forces a command rebuild. Each call starts a new Thread,
		// whether or not an earlier one is still running.
		isStopThread = false;
		isFirstObtainCurrentCommand = true;
		mFlag = 1;
		new Thread(new MyRunnable()).start();
	}

	/**
	 * 停止线程并注销广播接收器
	 */
	public void stopThread() {
		// The worker ends only after it finishes its current pass; the receiver is unregistered
		// here as well.
		isStopThread = true;
		unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * 工作线程,获取数据
	 *
	 */
	class MyRunnable implements Runnable {
		@Override
		public void run() {
			while (!isStopThread) {
				// The settings flag only ends the loop after this pass, so one more fetch or check
				// still runs.
				if(OBDUtil.isSettingDash){
					isStopThread = true;
				}
				if (DataStream_STD.isSuppDataStream) {// 流数据
					try {
						obtionData();// 获取数据
					} catch (CommTimeOut e) {
						e.printStackTrace();
					}
				} else {// 判断是否支持流数据
					try {
						// A non-empty support list marks streams as supported, so later passes
						// fetch data. An empty one posts {"400"} under "100" and stops. Exceptions
						// are printed and the check runs again.
						if (DataStream_STD.readSupportDS(false,
								(short) 0x0000).size() > 0) {
							DataStream_STD.isSuppDataStream = true;
						} else {
							// 提示不支持,关闭所有智能仪表服务
							mObtainDiagnosisData.sendMessageToMainThread(
									"100", new String[] { "400" });
							isStopThread = true;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (CommTimeOut e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Set once the loop exits, by whatever path stopped it.
			DataStream_STD.isChangeMode = true;
		}
		
	}
}
