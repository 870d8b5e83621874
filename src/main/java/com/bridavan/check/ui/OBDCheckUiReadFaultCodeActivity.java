/*
 * Reads the fault-code lists of one ECU on a background thread, shows them, and offers to save
 * them or to clear the codes. onCreate calls init and then startThread; each worker posts a code
 * to mHandler, which dismisses the current progress dialog on the main thread. Clearing runs
 * clearThread, and its success message calls startThread again, so the shown lists come from a
 * fresh read of the box. saveData writes from the static mData. A null result while the box has
 * failed goes through showDialogBackToMainUi, which ends the session and leads back to the main
 * screen.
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
import com.bridavan.adapter.OBDCheckReadFaultCodeAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.diagnostic.std.ClearDTC_STD;
import com.bridavan.diagnostic.std.datatype.ClearDTC_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.entity.CarDTC;
import com.bridavan.entity.CarDTCTitle;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 读取故障码: the code lists (current, pending, and permanent on CAN) of the ECU in "parameter".
 * The last read stays in mData for the upload in Obd2UpdateUtil.
 */
public class OBDCheckUiReadFaultCodeActivity extends Activity {
	/**
	 * Tag for the debugLog calls after a clear and after a save.
	 */
	private static final String TAG = "OBDCheckUiReadFaultCodeActivity";
	/**
	 * Replaced by each read, and set to null after a failed one. It holds one entry per list, in
	 * the order the protocol returns them, and that index becomes the type under which the list is
	 * saved.
	 */
	public static ArrayList<DTCList_DataType_STD> mData;
	private Context mContext;
	private short parameter;
	private String carInfoFlag;
	private String ecuIdTitle;
	private TextView mTvReadFaultCodeTitle;
	private LinearLayout mLlReadFaultCode;
	private ListView mLvReadFaultCode;
	private Button mBtnSave, mBtnClear;
	private ProgressDialog mProgressDialog;
	/**
	 * Result of the last clear. The worker sets it before posting 400, and the handler reads it
	 * only in that case.
	 */
	private ClearDTC_DataType_STD mClearResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_readfaultcode);
		mContext = this;
		init();
		startThread();
	}

	private void init() {
		Intent intent = getIntent();
		parameter = intent.getShortExtra("parameter", (short) 0);
		carInfoFlag = intent.getStringExtra("carInfoFlag");
		ecuIdTitle = intent.getStringExtra("ecuIdTitle");

		mTvReadFaultCodeTitle = (TextView) findViewById(R.id.tv_check_readfaultcode_title);
		OBDUtil.setTextAttr(mTvReadFaultCodeTitle, OBDUiActivity.mScreenSize, 1, 1);
		mTvReadFaultCodeTitle.setText(TextString.troubleCode);
		mLlReadFaultCode = (LinearLayout) findViewById(R.id.ll_check_readfaultcode);
		mLvReadFaultCode = (ListView) findViewById(R.id.lv_check_readfaultcode);

		mBtnSave = (Button) findViewById(R.id.btn_check_readfaultcode_save);
		OBDUtil.setTextAttr(mBtnSave, OBDUiActivity.mScreenSize, 3, 1);
		mBtnSave.setText(TextString.save);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		mBtnClear = (Button) findViewById(R.id.btn_check_readfaultcode_clear);
		OBDUtil.setTextAttr(mBtnClear, OBDUiActivity.mScreenSize, 3, 1);
		mBtnClear.setText(TextString.readFaultBootm);
		mBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearThread();
			}
		});
	}

	/**
	 * 200: lists read, 300: the read failed (null).
	 */
	public void startThread() {
		// Each read gets a new dialog, because the clear's success message calls this again after
		// the earlier dialog was dismissed.
		mProgressDialog = OBDUtil.setProgressDialog(this, TextString.progressDialogInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<DTCList_DataType_STD> data = null;
				try {
					// The exchange blocks, so it runs off the main thread; any exception leaves
					// data null.
					data = Commbox.getCurrentProtocol().readDTC(parameter);
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// Only a timeout resets isStopSendReceive.
					CurrentData.isStopSendReceive = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				mData = data;
				// There is no empty case here: an empty result still gets 200 and goes to the
				// adapter.
				mHandler.sendEmptyMessage(data != null ? 200 : 300);
			}
		}).start();
	}

	/**
	 * 清除故障码, then reads the codes again so the list shows what is left. 400 carries the
	 * result, 300 a failed exchange.
	 */
	public void clearThread() {
		// Replaces the field, so the handler's next dismiss closes this dialog.
		mProgressDialog = OBDUtil.setProgressDialog(this, TextString.progressDialogInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset first, so that a failed clear cannot leave an earlier result to be
				// reported under 400.
				mClearResult = null;
				try {
					// The clear goes through ClearDTC_STD and does not use parameter.
					mClearResult = new ClearDTC_STD().clearDtc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed clear is reported under 300, the same code as a failed read.
				mHandler.sendEmptyMessage(mClearResult != null ? 400 : 300);
			}
		}).start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 200:
				mLvReadFaultCode.setAdapter(new OBDCheckReadFaultCodeAdapter(mContext, mData));
				break;
			case 300:
				try {
					if (OBDUtil.isBoxWorkFail()) {
						showDialogBackToMainUi();
					} else {
						OBDUtil.setNoValue(mLlReadFaultCode, OBDCheckUiReadFaultCodeActivity.this);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 400:
				// Logs and shows the clear's own message, then reads again; that read opens a new
				// progress dialog and ends in 200 or 300 like the first one.
				DebugInfo.debugLog(TAG, "clearDtc " + mClearResult.getClearDTC());
				Toast.makeText(mContext, mClearResult.clearInfo(), Toast.LENGTH_LONG).show();
				startThread();
				break;
			}
		}
	};

	/**
	 * 保存故障码: one title row per list and one row per code, the list index as their type, all
	 * with the same check time.
	 */
	public void saveData() {
		// Only a missing read is refused; a read with no lists still reaches the inserts and the
		// toast.
		if (mData == null) {
			return;
		}
		String dateTime = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
		ArrayList<CarDTCTitle> titles = new ArrayList<CarDTCTitle>();
		ArrayList<CarDTC> dtcs = new ArrayList<CarDTC>();
		// Example: with three lists, the titles get types "0", "1" and "2", and each code gets the
		// type of its list, so codes read back with type "0" belong to the first list.
		for (int i = 0; i < mData.size(); i++) {
			DTCList_DataType_STD list = mData.get(i);
			CarDTCTitle title = new CarDTCTitle();
			title.setCarDTCTitle(list.getTitle());
			title.setCarDTCEexplain(list.getTitleExplain());
			title.setCarDTCType(String.valueOf(i));
			title.setCarCheckTime(dateTime);
			title.setCarInfoFlag(carInfoFlag);
			titles.add(title);
			for (DTC_DataType_STD dtc : list.getDtcList()) {
				CarDTC carDTC = new CarDTC();
				carDTC.setCarDTCName(dtc.getID());
				carDTC.setCarDTCExplain(dtc.getDescription());
				carDTC.setCarDTCHelp(dtc.getHelp());
				carDTC.setCarDTCType(String.valueOf(i));
				carDTC.setCarCheckTime(dateTime);
				carDTC.setCarInfoFlag(carInfoFlag);
				dtcs.add(carDTC);
			}
		}
		// The toast follows the title insert alone.
		boolean isInsert = OBDReadAllData.mCarCheckReadFaultDTCDAO.insertCarDTCTitle(titles);
		OBDReadAllData.mCarCheckReadFaultDTCDAO.insertCarDTC(dtcs);
		DebugInfo.debugLog(TAG, "save " + ecuIdTitle + " " + dtcs.size());
		Toast.makeText(mContext, getString(isInsert ? R.string.save_success : R.string.save_fail),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Ends the session before any dialog: closes the Wi-Fi socket when connectionFlag is "1",
	 * closes the log writer, and clears the entered and connected flags. This runs even when the
	 * screen is already finishing.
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
