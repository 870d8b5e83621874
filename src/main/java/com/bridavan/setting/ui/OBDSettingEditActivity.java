/*
 * Lists stored cars for multi-selection and deletes the ticked ones on a worker thread. onCreate
 * builds the views, loads the car records newest-first while leaving out the first stored record,
 * then attaches the adapter. Each row tap toggles a check box and keeps mCarInfoListCheck in step
 * with the adapter's position map. The delete button checks the counts, calls
 * OBDUtil.delAllCarData for each selected car off the UI thread, and reports back through mHandler
 * with code 100 or 200, so the toasts and the dialog dismissal run on the main thread.
 */
package com.bridavan.setting.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldatro.chemi.check.ui.TextUtil;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDSettingEditAndDelAdapter;
import com.bridavan.entity.CarInfo;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OBDSettingEditActivity extends ListActivity {
	private Button mBtnSettingEditCancle;
	private Button mBtnSettingEditDel;
	private TextView mTvSettingEditTitle;
	private LinearLayout mSettingEditLl;

	private CarInfo mCarInfo;

	private ArrayList<CarInfo> mCarInfoList;
	/**
	 * Cars the user has ticked, always taken from mCarInfoList; entries are added and removed only
	 * in onListItemClick.
	 */
	private ArrayList<CarInfo> mCarInfoListCheck;

	private OBDSettingEditAndDelAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	public static boolean isHide = false;
	/**
	 * Written by the delete thread and read by mHandler after message 100; it holds the return
	 * value of the most recent delAllCarData call and stays false if no call was made.
	 */
	private boolean isDelSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setting_edit);
		init();
		getShowData();
		setValues();
	}

	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 取消按钮
			case R.id.btn_settingEditCancel:
				OBDSettingEditActivity.this.finish();
				break;

			// 删除按钮
			case R.id.btn_settingEditDel:
				mProgressDialog = OBDUtil.setProgressDialog2(
						OBDSettingEditActivity.this, TextString.deling);
				new Thread(new Runnable() {
					@Override
					public void run() {
						int itemCount = mCarInfoList.size();
						int itemCheckCount = mCarInfoListCheck.size();
						// Deletion is refused when at most one car is listed or every listed car
						// is ticked, so at least one listed car remains; e.g. 3 listed and 3
						// ticked sends 200. With 3 listed and none ticked, the loop runs zero
						// times and 100 is sent, with isDelSuccess still holding its earlier
						// value.
						if (itemCount <= 1) {
							mHandler.sendEmptyMessage(200);
						} else if (itemCount == itemCheckCount) {
							mHandler.sendEmptyMessage(200);
						} else {
							for (int i = 0; i < itemCheckCount; i++) {
								isDelSuccess = OBDUtil
										.delAllCarData(mCarInfoListCheck.get(i));
							}
							mHandler.sendEmptyMessage(100);
						}
					}
				}).start();
				break;
			}
		}
	};

	/**
	 * Created on the UI thread, so messages posted by the worker thread are handled here and may
	 * touch views. Code 100 shows one of two TextUtil texts, chosen by isDelSuccess, and closes
	 * the screen; code 200 shows del_car_fail and keeps the screen open.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mProgressDialog.dismiss();
				if (isDelSuccess) {
					String str = TextUtil
							.getTextString("0x02,0x00,0x00,0x00,0x00,0x40");

					Toast.makeText(OBDSettingEditActivity.this, str,
							Toast.LENGTH_LONG).show();
				} else {
					String str = TextUtil
							.getTextString("0x02,0x00,0x00,0x00,0x00,0x41");
					Toast.makeText(OBDSettingEditActivity.this, str,
							Toast.LENGTH_LONG).show();
				}
				OBDSettingEditActivity.this.finish();
				break;
			case 200:
				mProgressDialog.dismiss();
				Toast.makeText(OBDSettingEditActivity.this,
						OBDSettingEditActivity.this.getString(R.string.del_car_fail), Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	public void init() {

		mCarInfoListCheck = new ArrayList<CarInfo>();
		mCarInfoList = new ArrayList<CarInfo>();

		mSettingEditLl = (LinearLayout) findViewById(R.id.ll_setting_edit);
		mTvSettingEditTitle = (TextView) findViewById(R.id.tv_settingEditTitle);
		OBDUtil.setTextAttr(mTvSettingEditTitle, OBDUiActivity.mScreenSize, 1,
				1);
		mTvSettingEditTitle.setText(TextString.edit);

		mBtnSettingEditCancle = (Button) findViewById(R.id.btn_settingEditCancel);
		mBtnSettingEditCancle.setText(TextString.cancle);
		mBtnSettingEditCancle.setOnClickListener(mOnClickListener);

		mBtnSettingEditDel = (Button) findViewById(R.id.btn_settingEditDel);
		mBtnSettingEditDel.setText(TextString.del);
		mBtnSettingEditDel.setOnClickListener(mOnClickListener);

	}

	public void getShowData() {

		// 查询数据库数据
		List<CarInfo> carInfoList = OBDReadAllData.mCarInfoDAO
				.findAllCarInfo();

		if (carInfoList != null) {

			// 显示顺序，按数据库数据倒序显示，跳过第一条
			for (int i = 0; i < carInfoList.size(); i++) {
				// Walks the query result from its end; index 0 is never added, e.g. records [A, B,
				// C] give the list C, B, and A is never offered for deletion.
				int showNum = carInfoList.size() - 1 - i;
				if (showNum > 0) {
					mCarInfoList.add(carInfoList.get(showNum));
				}
			}
		}
	}

	public void setValues() {

		// With no listed cars no adapter is set, so the list stays empty and mAdapter stays null.
		if (mCarInfoList.size() > 0) {

			mAdapter = new OBDSettingEditAndDelAdapter(this, mCarInfoList);

			setListAdapter(mAdapter);

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		mCarInfo = (CarInfo) l.getAdapter().getItem(position);
		// 获取复选框
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb_settingEditItem);
		cb.toggle();
		// 记录新状态，返回之前的选中状态
		boolean isChecked = mAdapter.getMap().put(position, cb.isChecked());

		if (isChecked)
			mCarInfoListCheck.remove(mCarInfo);
		else
			mCarInfoListCheck.add(mCarInfo);
	}
}
