/*
 * Two background threads report to one Handler on the UI thread. The support thread fetches the
 * item list once, and the read thread loops over the shown page's ids. Message codes: 100 means an
 * empty list, 200 a list, 300 a failure, and 400 one value, with the page in arg1 and the id/value
 * pair in obj. mReadThread acts as the stop signal: a read thread keeps going only while it is the
 * thread stored there. mPages stays null until the user confirms a choice, and that decides how a
 * failure is handled.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDCheckDataStreamAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.diagnostic.std.DiagnosticDS;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据流: first the items the ECU in "parameter" supports, chosen with check boxes; then the
 * chosen items' live values, PAGE_COUNT a page, read by OBDCheckUiDataStreamChild. A row opens
 * its chart; the reading stops meanwhile and starts again on its result (request code 1).
 */
public class OBDCheckUiDataStreamActivity extends Activity {
	/**
	 * The page size is passed to the child for both the views and the units, so both split the
	 * chosen items the same way.
	 */
	private static final int PAGE_COUNT = 10;
	/**
	 * The ECU parameter from the intent, 0 when it is missing, passed to getSupportDsList.
	 */
	private short parameter;
	private String carInfoFlag;
	private String ecuIdTitle;
	private ArrayList<DataStreamItem_DataType_STD> mData;
	private OBDCheckDataStreamAdapter mAdapter;
	private LinearLayout mLlSelect, mLlLive;
	private ListView mLvSelect;
	private ViewPager mViewPager;
	private OBDCheckUiDataStreamPageIndicator mIndicator;
	private ProgressDialog mProgressDialog;
	private OBDCheckUiDataStreamChild mChild;
	private View[] mPages;
	/**
	 * The shown page index. The page listener sets it on the UI thread, and the read thread reads
	 * it at the start of each pass.
	 */
	private int mCurrentItem;
	/**
	 * volatile, so that clearing or replacing the field on the UI thread is seen by the running
	 * read thread, whose loops check it.
	 */
	private volatile Thread mReadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_ui_datastream);
		init();
		// init must come first, because the thread's result is handled using the dialog and views
		// that init sets up.
		startSupportThread();
	}

	private void init() {
		Intent intent = getIntent();
		parameter = intent.getShortExtra("parameter", (short) 0);
		carInfoFlag = intent.getStringExtra("carInfoFlag");
		ecuIdTitle = intent.getStringExtra("ecuIdTitle");

		TextView titleTv = (TextView) findViewById(R.id.tv_check_datastream_title);
		OBDUtil.setTextAttr(titleTv, OBDUiActivity.mScreenSize, 1, 1);
		titleTv.setText(TextString.liveData);
		mLlSelect = (LinearLayout) findViewById(R.id.ll_check_datastream_select);
		mLlLive = (LinearLayout) findViewById(R.id.ll_check_datastream_live);
		mLvSelect = (ListView) findViewById(R.id.lv_check_datastream);
		mViewPager = (ViewPager) findViewById(R.id.vp_check_datastream);
		mIndicator = (OBDCheckUiDataStreamPageIndicator) findViewById(R.id.pi_check_datastream);
		OBDUtil.setTextAttr(mIndicator, OBDUiActivity.mScreenSize, 3, 2);

		setButton(R.id.btn_check_datastream_all, TextString.checkAll);
		setButton(R.id.btn_check_datastream_inverse, TextString.checkInverse);
		setButton(R.id.btn_check_datastream_ok, TextString.ok);
		setButton(R.id.btn_check_datastream_save, TextString.save);
		mProgressDialog = OBDUtil.setProgressDialog(this, TextString.progressDialogInfo);
		mChild = new OBDCheckUiDataStreamChild(this);
	}

	private void setButton(int id, String text) {
		Button btn = (Button) findViewById(id);
		OBDUtil.setTextAttr(btn, OBDUiActivity.mScreenSize, 3, 1);
		btn.setText(text);
		btn.setOnClickListener(mOnClickListener);
	}

	/**
	 * 读支持项: 100 none, 200 list, 300 communication error.
	 */
	private void startSupportThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<DataStreamItem_DataType_STD> data = null;
				try {
					data = DiagnosticDS.getSupportDsList(parameter);
				} catch (CommTimeOut e) {
					e.printStackTrace();
					// A timeout clears CurrentData.isStopSendReceive, and the null result then
					// reports 300.
					CurrentData.isStopSendReceive = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// mData is written before the message is sent, so the handler for 200 sees the
				// list. Null gives 300, and an empty list gives 100.
				mData = data;
				if (data == null) {
					mHandler.sendEmptyMessage(300);
				} else {
					mHandler.sendEmptyMessage(data.size() > 0 ? 200 : 100);
				}
			}
		}).start();
	}

	/**
	 * Reads the shown page's items one after another until another thread takes its place; a
	 * failed read (null) ends it with 300.
	 */
	private void startReadThread() {
		mReadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (Thread.currentThread() == mReadThread) {
					// The page is taken once per pass and sent as arg1 with every value. After a
					// swipe, the rest of the current pass still refreshes the old page, and the
					// next pass switches to the new one.
					int page = mCurrentItem;
					String[] ids = (String[]) mChild.mIds[page];
					// Checking the field here too stops a replaced thread after at most one more
					// read, rather than after a whole page.
					for (int i = 0; i < ids.length && Thread.currentThread() == mReadThread; i++) {
						DataStreamItem_DataType_STD item = null;
						try {
							item = mChild.getItemValue(ids[i]);
						} catch (CommTimeOut e) {
							e.printStackTrace();
							CurrentData.isStopSendReceive = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (item == null) {
							// Clearing the field ends this thread and lets onResume start another
							// one. Message 300 then decides whether reading restarts.
							mReadThread = null;
							mHandler.sendEmptyMessage(300);
							return;
						}
						// arg1 carries the page the id was read for, and obj carries the id and
						// its value.
						mHandler.obtainMessage(400, page, 0,
								new String[] { ids[i], item.getDsValue() }).sendToTarget();
					}
				}
			}
		});
		mReadThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the UI thread. Every view change from the worker threads goes through here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mProgressDialog.dismiss();
				OBDUtil.setNoValue(mLlSelect, OBDCheckUiDataStreamActivity.this);
				break;
			case 200:
				mProgressDialog.dismiss();
				mAdapter = new OBDCheckDataStreamAdapter(mData, OBDCheckUiDataStreamActivity.this);
				mLvSelect.setAdapter(mAdapter);
				mLvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						HashMap<Integer, Boolean> selected = OBDCheckDataStreamAdapter.getIsSelectedHaspMap();
						// Toggles this row's flag in the adapter's shared selection map, where the
						// position indexes mData.
						selected.put(position, !selected.get(position));
						mAdapter.notifyDataSetChanged();
					}
				});
				break;
			case 300:
				mProgressDialog.dismiss();
				try {
					// When isBoxWorkFail reports a failure, the child shows its dialog. Otherwise
					// the outcome depends on the phase: before any pages exist, the select area
					// shows no value; once pages exist, reading simply restarts.
					if (!OBDUtil.isBoxWorkFail()) {
						if (mPages == null) {
							OBDUtil.setNoValue(mLlSelect, OBDCheckUiDataStreamActivity.this);
						} else {
							startReadThread();
						}
					} else {
						mChild.setDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 400:
				String[] value = (String[]) msg.obj;
				mChild.refreshValueData(value[0], value[1], msg.arg1);
				break;
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Save passes the shown page index, along with the intent's ecuIdTitle and
			// carInfoFlag.
			if (v.getId() == R.id.btn_check_datastream_save) {
				mChild.saveData(mCurrentItem, ecuIdTitle, carInfoFlag);
			} else if (v.getId() == R.id.btn_check_datastream_ok) {
				showLiveData();
			} else if (mAdapter != null) {
				HashMap<Integer, Boolean> selected = OBDCheckDataStreamAdapter.getIsSelectedHaspMap();
				for (int i = 0; i < mData.size(); i++) {
					// Select-all sets every flag to true, and inverse flips each flag; for
					// example, [true,false] becomes [false,true]. The mAdapter check makes both
					// buttons do nothing until the list has loaded.
					selected.put(i, v.getId() == R.id.btn_check_datastream_all || !selected.get(i));
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 显示选中的数据流, one ViewPager page per PAGE_COUNT items, and starts reading page 0.
	 */
	private void showLiveData() {
		ArrayList<DataStreamItem_DataType_STD> chosen = new ArrayList<DataStreamItem_DataType_STD>();
		// The null check lets OK work before the list loads; with nothing chosen, it just shows
		// the toast.
		for (int i = 0; mData != null && i < mData.size(); i++) {
			if (OBDCheckDataStreamAdapter.getIsSelectedHaspMap().get(i)) {
				chosen.add(mData.get(i));
			}
		}
		if (chosen.size() == 0) {
			Toast.makeText(this, TextString.selectDSitem, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] ids = new String[chosen.size()];
		String[] names = new String[chosen.size()];
		String[] values = new String[chosen.size()];
		String[] units = new String[chosen.size()];
		for (int i = 0; i < chosen.size(); i++) {
			// Ids are the items' keys in command text form. The read thread passes these same
			// strings to getItemValue and sends them back in its 400 messages.
			ids[i] = chosen.get(i).getDsID().binaryToCommand();
			names[i] = chosen.get(i).getDsName();
			// Values start empty and fill in as 400 messages arrive.
			values[i] = "";
			units[i] = chosen.get(i).getDsUnit();
		}
		mPages = mChild.initView(ids, names, values, PAGE_COUNT);
		mChild.setUnitsData(units, PAGE_COUNT);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count is the length of the array initView returned.
				return mPages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages[position]);
				return mPages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves the read thread to this page on its next pass, and gives this page's rows
				// their click listener.
				mCurrentItem = position;
				mChild.setOnClickListener(position);
			}
		});
		// Starts at page 0, which matches the default value of mCurrentItem.
		mIndicator.setViewPager(mViewPager, 0);
		mChild.setOnClickListener(0);
		mLlSelect.setVisibility(View.GONE);
		mLlLive.setVisibility(View.VISIBLE);
		startReadThread();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Charts are opened with request code 1. onActivityResult runs before onResume, so
		// mReadThread is already set by then and onResume starts no second thread.
		if (requestCode == 1 && mPages != null) {
			startReadThread();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts reading after a pause once live pages exist. The null check keeps a running
		// thread from being replaced.
		if (mPages != null && mReadThread == null) {
			startReadThread();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the field ends the read thread after its current read, since both of its loops
		// compare against it. A 400 message already sent may still arrive.
		mReadThread = null;
	}
}
