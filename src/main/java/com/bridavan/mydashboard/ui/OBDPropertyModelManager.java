/*
 * Drives a five-value dashboard in which the first configured value turns an animated pointer and
 * the other four fill text boxes. The expected call order is: getView inflates and binds the
 * views; getData loads the saved setting, resolves display names and units, and rebuilds the
 * static mDiagnosisCommand list; setNameAndUnit labels the boxes. After that, refreshData receives
 * each status array taken from a broadcast. "200" routes an ID and value to the matching display,
 * "300" closes the Wifi socket and shows a failure dialog leading back to OBDUiActivity, and "400"
 * shows a not-supported hint. saveData stores the current readings, names and units through the
 * DAO.
 */
package com.bridavan.mydashboard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.DataArray;
import com.bridavan.entity.CarMyHDashBoardPropertyData;
import com.bridavan.entity.CarMyHDashBoardPropertySetting;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OBDPropertyModelManager {

	private CarMyHDashBoardPropertySetting mCarPropertySetting;
	/**
	 * Static, so the record from the last saveData call stays reachable from any class until the
	 * next call replaces it.
	 */
	public static CarMyHDashBoardPropertyData mCarPropertyData;
	private ImageView mIvPropertyBackground;
	private ImageView mIvPropertyPointer;
	private TextView mTvPropertyValue;

	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;

	/**
	 * Entry i of each array belongs to box i+1, which shows setting property i+2, because setting
	 * property 1 is shown by the pointer.
	 */
	private TextView[] mValueViews;
	private TextView[] mUnitViews;
	private TextView[] mNameViews;
	/**
	 * rotate is the target angle and currentDegree is where the last animation ended; setRotate
	 * animates from the second to the first.
	 */
	float rotate = 180;
	float currentDegree = 0;
	private String carInfoFlag;

	private View mParentView;
	private LayoutInflater mInflater;

	private String[] commandIDs;
	private String[] names;
	private String[] units;
	/**
	 * Static and rebuilt on every getData call, with one DataArray per configured ID in setting
	 * order.
	 */
	public static ArrayList<DataArray> mDiagnosisCommand;

	private Context mContext;
	/**
	 * Last raw rpm value received; saveData stores it as value 1, because the pointer has no text
	 * to read back.
	 */
	private String rpmValues;

	private Dialog mHintDialog;

	private FrameLayout mFl;

	public OBDPropertyModelManager(Context context, String carInfoFlag) {
		mContext = context;
		this.carInfoFlag = carInfoFlag;
		mInflater = LayoutInflater.from(mContext);
	}

	public View getView() {
		// Inflated without a parent; setNameAndUnit, refreshUI and saveData all need the views
		// bound here.
		mParentView = mInflater.inflate(R.layout.mydashboard_property, null);
		initView();
		return mParentView;
	}

	private void initView() {
		mFl = (FrameLayout)mParentView.findViewById(R.id.property);
		mTvPropertyValue = (TextView)mParentView.findViewById(R.id.tvPropertyValue);
		OBDUtil.setTextAttr(mTvPropertyValue, OBDUiActivity.mScreenSize, 1, 2);
		mIvPropertyBackground = (ImageView)mParentView.findViewById(R.id.ivPropertyBackground);
		mIvPropertyPointer = (ImageView)mParentView.findViewById(R.id.ivPropertyPointer);

		mView1 = mParentView.findViewById(R.id.property1);
		mView2 = mParentView.findViewById(R.id.property2);
		mView3 = mParentView.findViewById(R.id.property3);
		mView4 = mParentView.findViewById(R.id.property4);

		TextView tvValue1 = (TextView)mView1.findViewById(R.id.tv_data);
		TextView tvValue2 = (TextView)mView2.findViewById(R.id.tv_data);
		TextView tvValue3 = (TextView)mView3.findViewById(R.id.tv_data);
		TextView tvValue4 = (TextView)mView4.findViewById(R.id.tv_data);

		TextView tvUnit1 = (TextView)mView1.findViewById(R.id.tv_unit);
		TextView tvUnit2 = (TextView)mView2.findViewById(R.id.tv_unit);
		TextView tvUnit3 = (TextView)mView3.findViewById(R.id.tv_unit);
		TextView tvUnit4 = (TextView)mView4.findViewById(R.id.tv_unit);

		TextView tvName1 = (TextView)mView1.findViewById(R.id.tv_name);
		TextView tvName2 = (TextView)mView2.findViewById(R.id.tv_name);
		TextView tvName3 = (TextView)mView3.findViewById(R.id.tv_name);
		TextView tvName4 = (TextView)mView4.findViewById(R.id.tv_name);

		OBDUtil.setTextAttr(tvValue1, OBDUiActivity.mScreenSize + 1, 1, 1);
		OBDUtil.setTextAttr(tvValue2, OBDUiActivity.mScreenSize + 1, 1, 1);
		OBDUtil.setTextAttr(tvValue3, OBDUiActivity.mScreenSize + 1, 1, 1);
		OBDUtil.setTextAttr(tvValue4, OBDUiActivity.mScreenSize + 1, 1, 1);

		OBDUtil.setTextAttr(tvUnit1, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit2, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit3, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit4, OBDUiActivity.mScreenSize, 2, 2);

		OBDUtil.setTextAttr(tvName1, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvName2, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvName3, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvName4, OBDUiActivity.mScreenSize, 2, 2);

		// A long press on any of the four boxes opens the settings screen; the listener returns
		// false, so the long click is not consumed.
		mView1.setOnLongClickListener(mLongClickListener);
		mView2.setOnLongClickListener(mLongClickListener);
		mView3.setOnLongClickListener(mLongClickListener);
		mView4.setOnLongClickListener(mLongClickListener);

		mValueViews = new TextView[] { tvValue1, tvValue2, tvValue3, tvValue4 };
		mUnitViews = new TextView[] { tvUnit1, tvUnit2, tvUnit3, tvUnit4 };
		mNameViews = new TextView[] { tvName1, tvName2, tvName3, tvName4 };

	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it.
	 */
	View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.property1:
			case R.id.property2:
			case R.id.property3:
			case R.id.property4:
				OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
				break;
			}
			return false;
		}
	};

	/**
	 * Returns true only when OBDUtil.getUnits yields a unit array. Even on false, rpmValues,
	 * commandIDs, names and mDiagnosisCommand have already been replaced.
	 */
	public boolean getData() {
		rpmValues = new String();
		mCarPropertySetting = new CarMyHDashBoardPropertySetting();
		mCarPropertySetting.setCarInfoFlag("1");
		// The lookup always uses car info flag "1", not the constructor's carInfoFlag, and the
		// DAO's result replaces the probe object.
		mCarPropertySetting = OBDReadAllData.mCarPropertySetingDAO.findCarPropertySetting(mCarPropertySetting);

		commandIDs = new String[] { mCarPropertySetting.getPropertyID1(), mCarPropertySetting.getPropertyID2(),
				mCarPropertySetting.getPropertyID3(), mCarPropertySetting.getPropertyID4(),
				mCarPropertySetting.getPropertyID5() };

		names = new String[] { mCarPropertySetting.getProperty1(), mCarPropertySetting.getProperty2(),
				mCarPropertySetting.getProperty3(), mCarPropertySetting.getProperty4(),
				mCarPropertySetting.getProperty5() };
		units = new String[] { mCarPropertySetting.getPropertyUnit1(), mCarPropertySetting.getPropertyUnit2(),
				mCarPropertySetting.getPropertyUnit3(), mCarPropertySetting.getPropertyUnit4(),
				mCarPropertySetting.getPropertyUnit5() };

		mDiagnosisCommand = new ArrayList<DataArray>();
		for (int i = 0; i < commandIDs.length; i++) {
			final DataArray da = new DataArray(commandIDs[i]);
			mDiagnosisCommand.add(da);
		}
		// Each stored name is replaced by the dsName found in DataBaseBin; an encoding error
		// leaves the stored name in place.
		for (int i = 0; i < names.length; i++) {
			try {
				names[i] = DataBaseBin.searchDS(names[i]).dsName();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String[] tempUnits = OBDUtil.getUnits(units);
		if(tempUnits!=null){
			units=tempUnits;
			return true;
		}
		return false;
	}

	/**
	 * Needs getData first. Index 0 belongs to the pointer, which gets the fixed "x1000\nr/min"
	 * label, while indexes 1 to 4 go to the boxes with their values reset to N/A.
	 */
	public void setNameAndUnit() {
		mTvPropertyValue.setText("x1000\nr/min");
		// 第一项为转速，由指针显示，其余四项显示在文本框中
		for (int i = 0; i < mValueViews.length; i++) {
			mValueViews[i].setText(TextString.N_A);
			mNameViews[i].setText(names[i + 1]);
			mUnitViews[i].setText(units[i + 1]);
		}
	}

	/**
	 * Maps rpm linearly onto 0 to 180 degrees, with 10,000 rpm as full scale. For example, "3000"
	 * gives 3000/1000/10*180 = 54 degrees. Text that is not an integer gives 0, and anything above
	 * 10,000 is capped at 180.
	 */
	public void setIconRotate(String data) {
		final float MAX_ANGLE = 180f;
		// 单位：千转每分
		final float MAX_RPM = 10f;
		float degree = 0;

		final int val = OBDUtil.isNumber(data, "Int") ? Integer.valueOf(data) : 0;

		degree = (val / 1000f) / MAX_RPM * MAX_ANGLE;

		if (degree > 180) {
			degree = 180;

		}

		setRotate(degree);
	}

	public void setRotate(float angle) {
		rotate = angle;
		// An unchanged angle starts no new animation.
		if (rotate == currentDegree) {
			return;
		}
		// For a zero target the animation also starts at 0, so the pointer snaps back instead of
		// sweeping down.
		if (rotate == 0) {
			currentDegree = rotate;
		}
		// Rotates about the image centre over 200 ms; fill-after holds the final angle, and
		// currentDegree records it as the start of the next animation.
		RotateAnimation am = new RotateAnimation(currentDegree, rotate, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		currentDegree = rotate;
		am.setInterpolator(new LinearInterpolator());
		am.setDuration(200);
		am.setFillAfter(true);
		mIvPropertyPointer.startAnimation(am);
	}

	/**
	 * Value 1 comes from rpmValues and values 2 to 5 from the boxes' current text, alongside
	 * getData's units and names, so getView and getData must run first.
	 */
	public void saveData() {
		String time = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
		mCarPropertyData = new CarMyHDashBoardPropertyData();
		mCarPropertyData.setCarSaveTime(time);
		mCarPropertyData.setCarInfoFlag(carInfoFlag);
		mCarPropertyData.setPropertyValue1(rpmValues);
		mCarPropertyData.setPropertyValue2(mValueViews[0].getText().toString());
		mCarPropertyData.setPropertyValue3(mValueViews[1].getText().toString());
		mCarPropertyData.setPropertyValue4(mValueViews[2].getText().toString());
		mCarPropertyData.setPropertyValue5(mValueViews[3].getText().toString());
		mCarPropertyData.setPropertyUnit1(units[0]);
		mCarPropertyData.setPropertyUnit2(units[1]);
		mCarPropertyData.setPropertyUnit3(units[2]);
		mCarPropertyData.setPropertyUnit4(units[3]);
		mCarPropertyData.setPropertyUnit5(units[4]);
		mCarPropertyData.setPropertyName1(names[0]);
		mCarPropertyData.setPropertyName2(names[1]);
		mCarPropertyData.setPropertyName3(names[2]);
		mCarPropertyData.setPropertyName4(names[3]);
		mCarPropertyData.setPropertyName5(names[4]);
		OBDReadAllData.mCarPropertyDataDAO.insertCarPropertyData(mCarPropertyData);
	}

	/* 关闭Wifi连接，并创建通讯失败提示框 */
	public Dialog setDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		try {
			OBDUiActivity.closeWifisocket();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The connection flags and car path change when the dialog is built, not when it is shown.
		CurrentData.isEnterSucc = false;
		CurrentData.isConnectDevice = false;
		OBDUIManager.setCarpath("floatingUpdate");
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(TextString.prompt);
		builder.setMessage(TextString.communicationFailure);
		builder.setPositiveButton(TextString.ok, onClickListener);
		return builder.create();
	}

	
	/**
	 * Dispatches on DATA[0]; "200" expects the ID in DATA[1] and the value in DATA[2], and unknown
	 * codes are ignored. Every "300" builds and shows a new dialog and overwrites mHintDialog.
	 */
	public void refreshData(String[] DATA) {
		if(DATA[0].equals("400")){
			OBDUtil.setHintView(mContext, mFl,TextString.notSupported);
		}else if(DATA[0].equals("300")){
			mHintDialog = setDialog(mContext, mOnClickListener);
			mHintDialog.show();
		}else if(DATA[0].equals("200")){
			refreshUI(DATA[1], DATA[2]);
		}
	}

	/**
	 * OK restarts OBDUiActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it
	 * when it is already in the task, and then dismisses the dialog held in mHintDialog.
	 */
	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent i = new Intent(mContext, OBDUiActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
			mHintDialog.dismiss();
		}
	};

	/**
	 * Compares the ID case-insensitively against commandIDs in order, so IDs must use the same
	 * comma-separated form that binaryToCommand produces; the first match wins and an unmatched ID
	 * is dropped. Only the pointer value turns N/A into "0"; the box values are shown as received.
	 */
	public void refreshUI(String dsId, String dsValue) {
		if (dsId.equalsIgnoreCase(commandIDs[0])) {
			if (dsValue.equalsIgnoreCase(TextString.N_A)) {
				dsValue = "0";
			}
			rpmValues = dsValue;
			setIconRotate(dsValue);
		} else if (dsId.equalsIgnoreCase(commandIDs[1])) {
			mValueViews[0].setText(dsValue);
		} else if (dsId.equalsIgnoreCase(commandIDs[2])) {
			mValueViews[1].setText(dsValue);
		} else if (dsId.equalsIgnoreCase(commandIDs[3])) {
			mValueViews[2].setText(dsValue);
		} else if (dsId.equalsIgnoreCase(commandIDs[4])) {
			mValueViews[3].setText(dsValue);
		}
	}
}
