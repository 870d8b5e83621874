/*
 * Builds and drives a sports-style dashboard screen: it inflates a portrait or landscape layout,
 * draws an rpm pointer image, and fills four value, unit and name cells. Five command ids, names
 * and units are loaded from the sports settings DAO. Readings arrive either as status, command and
 * value string arrays or as a DataStream object. The expected call order is getView, then getData,
 * then setNameAndUnit, and only then refreshData, refreshUI or refreshChemiUI; saveData writes the
 * current cell text as a record. Index 0 of the five-entry arrays is rpm, drawn by the pointer,
 * and indexes 1 to 4 map to value views 0 to 3.
 */
package com.bridavan.mydashboard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.carpath.baidu.OBDApplication;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.comm.DataArray;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarMyHDashBoardSportSetting;
import com.bridavan.entity.CarMyHDashBoardSportsData;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class OBDSportsModelManager {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Command ids in the fixed order rpm, speed, fuel consumption, coolant temperature and
	 * acceleration; names and units follow the same order, and refreshUI matches incoming ids
	 * against them.
	 */
	private String[] commandIDs;
	private String[] names;
	private String[] units;
	/**
	 * Last rpm reading as text; saveData stores it because rpm has no text cell.
	 */
	private String rpmValues;
	private TextView[] mValueViews;
	private TextView[] mUnitViews;
	private TextView[] mNameViews;
	private CarMyHDashBoardSportSetting mCarSports;
	private ImageView mIvSportsPointer;
	private ImageView mIvSportsBackground;

	private int screenWidth;
	private float scale;
	private Matrix matrix;
	/**
	 * Target and last applied pointer angle in degrees; when a new target equals the last one, the
	 * redraw is skipped.
	 */
	float rotate = 180f;
	float currentDegree = 0.0f;
	private View mParentView;
	private String carInfoFlag;
	/**
	 * Picks the layout in getView, so setPort must be called before getView to take effect.
	 */
	private boolean isPort = true;
	private FrameLayout mFl;
	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;
	/**
	 * Unrotated pointer image; width and height are the pointer view's measured size captured in
	 * initView and used as the crop size in setRotate2.
	 */
	private Bitmap sourceBitmap;
	private int width;
	private int height;
	private FrameLayout mF1_sports_rpm_gone;
	private View mView_sport_gone;
	private TextView mTvSportsValue;
	private Dialog mHintDialog;

	// 保存的数据
	public static String checkTime;//检测时间
	/**
	 * Static, so the latest getData result is shared by every instance; it holds one DataArray per
	 * command id in commandIDs order.
	 */
	public static ArrayList<DataArray> mDiagnosisCommand;
	public static CarMyHDashBoardSportsData mCarSportsData;

	public OBDSportsModelManager(Context context, String carInfoFlag) {
		this.mContext = context;
		this.carInfoFlag = carInfoFlag;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * 
	 * @return true for the portrait layout, false for the landscape layout
	 */
	public boolean isPort() {
		return isPort;
	}

	public void setPort(boolean isPort) {
		this.isPort = isPort;
	}

	/**
	 * Each call inflates a fresh tree and replaces mParentView; initView then rebinds every view
	 * field to that new tree.
	 */
	public View getView() {
		if (isPort) {
			mParentView = mInflater.inflate(R.layout.mydashboard_sports, null);
		} else {
			mParentView = mInflater.inflate(R.layout.mydashboard_sports_land,
					null);
		}
		initView();
		return mParentView;
	}

	/**
	 * Initialize the Sports View
	 */
	public void initView() {
		// An empty rpm string means saveData stores an empty rpm until the first reading arrives.
		rpmValues = new String();
		mFl = (FrameLayout) mParentView.findViewById(R.id.sports);
		mTvSportsValue = (TextView) mParentView.findViewById(R.id.tvSportsValue);
		mF1_sports_rpm_gone = (FrameLayout) mParentView.findViewById(R.id.fl_sports_rpm);
		mView_sport_gone = (View) mParentView.findViewById(R.id.view_sport_gone);
		OBDUtil.setTextAttr(mTvSportsValue, OBDUiActivity.mScreenSize, 1, 2);
		mIvSportsBackground = (ImageView) mParentView
				.findViewById(R.id.ivSportsBackground);
		mIvSportsPointer = (ImageView) mParentView
				.findViewById(R.id.ivSportsPointer);
		//设置旋转角度
		sourceBitmap = convertViewToBitmap(mIvSportsPointer);
		width = mIvSportsPointer.getWidth();
		height = mIvSportsPointer.getHeight();
		screenWidth = OBDApplication.getInstance().getScreenWidth();
		// Scale is 80% of the screen width, truncated to an int, over the pointer width; for
		// example, 1080 px gives 864, and with a 200 px pointer that is 4.32.
		scale = (float) (int) (screenWidth * 0.8) / (float) width;
		matrix = new Matrix();
		matrix = new Matrix();
		mView1 = mParentView.findViewById(R.id.sports1);
		mView2 = mParentView.findViewById(R.id.sports2);
		mView3 = mParentView.findViewById(R.id.sports3);
		mView4 = mParentView.findViewById(R.id.sports4);
		TextView tv1 = (TextView) mView1.findViewById(R.id.tv_data);
		TextView tv2 = (TextView) mView2.findViewById(R.id.tv_data);
		TextView tv3 = (TextView) mView3.findViewById(R.id.tv_data);
		TextView tv4 = (TextView) mView4.findViewById(R.id.tv_data);
		TextView tvUnit1 = (TextView) mView1.findViewById(R.id.tv_unit);
		TextView tvUnit2 = (TextView) mView2.findViewById(R.id.tv_unit);
		TextView tvUnit3 = (TextView) mView3.findViewById(R.id.tv_unit);
		TextView tvUnit4 = (TextView) mView4.findViewById(R.id.tv_unit);
		TextView tvName1 = (TextView) mView1.findViewById(R.id.tv_name);
		TextView tvName2 = (TextView) mView2.findViewById(R.id.tv_name);
		TextView tvName3 = (TextView) mView3.findViewById(R.id.tv_name);
		TextView tvName4 = (TextView) mView4.findViewById(R.id.tv_name);
		//set textFont
		if (OBDDashboardActivity.isSimpleHud){
			initHudViewGone();
			OBDUtil.setTextAttr(tv1, OBDUiActivity.mScreenSize + 4.0 - 1.0, 1, 1);
			OBDUtil.setTextAttr(tv2, OBDUiActivity.mScreenSize + 4.0, 1, 1);
			OBDUtil.setTextAttr(tv3, OBDUiActivity.mScreenSize + 4.0, 1, 1);
			OBDUtil.setTextAttr(tv4, OBDUiActivity.mScreenSize + 4.0, 1, 1);
		}else{
			initHudViewVisiable();
			OBDUtil.setTextAttr(tv1, OBDUiActivity.mScreenSize + 1.0, 1, 1);
			OBDUtil.setTextAttr(tv2, OBDUiActivity.mScreenSize + 1.0, 1, 1);
			OBDUtil.setTextAttr(tv3, OBDUiActivity.mScreenSize + 1.0, 1, 1);
			OBDUtil.setTextAttr(tv4, OBDUiActivity.mScreenSize + 1.0, 1, 1);
		}
		OBDUtil.setTextAttr(tvUnit1, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit2, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit3, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit4, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvName1, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvName2, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvName3, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvName4, OBDUiActivity.mScreenSize, 2, 2);
		//set longClick listener
		mView1.setOnLongClickListener(mLongClickListener);
		mView2.setOnLongClickListener(mLongClickListener);
		mView3.setOnLongClickListener(mLongClickListener);
		mView4.setOnLongClickListener(mLongClickListener);

		// Cell order here matches names and units indexes 1 to 4 and commandIDs 1 to 4.
		mValueViews = new TextView[] { tv1, tv2, tv3, tv4 };
		mUnitViews = new TextView[] { tvUnit1, tvUnit2, tvUnit3, tvUnit4 };
		mNameViews = new TextView[] { tvName1, tvName2, tvName3, tvName4 };
		if (OBDDashboardActivity.isHud){
			OBDUtil.changeTextViewColor(mValueViews, OBDDashboardActivity.hudColor);
			OBDUtil.changeTextViewColor(mNameViews, OBDDashboardActivity.hudColor);
			OBDUtil.changeTextViewColor(mUnitViews, OBDDashboardActivity.hudColor);
		}
	}
	//rotate
	/**
	 * Convert a view to bitmap
	 */
	public Bitmap convertViewToBitmap(View view) {
		// Unspecified measure specs let the view take its natural size before the drawing cache is
		// built; setRotate2 decodes the pointer drawable when the returned bitmap is null or
		// recycled.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * set sports childView is visible
	 */
	private void initHudViewVisiable() {
		mF1_sports_rpm_gone.setVisibility(View.VISIBLE);
		mView_sport_gone.setVisibility(View.VISIBLE);
	}

	/**
	 * set sports childView is gone
	 */
	private void initHudViewGone() {
		mF1_sports_rpm_gone.setVisibility(View.GONE);
		mView_sport_gone.setVisibility(View.GONE);
	}


	/**
	 * get data from database
	 */
	public boolean getData() {

		mCarSports = new CarMyHDashBoardSportSetting();
		// The settings lookup uses the fixed flag "1", not the carInfoFlag given to the
		// constructor.
		mCarSports.setCarInfoFlag("1");
		CarMyHDashBoardSportSetting setting = OBDReadAllData.mCarSportsDAOSeting
				.findCarSports(mCarSports);
		boolean isSupoort = false;

		commandIDs = new String[] { setting.getSportsRpmID(),
				setting.getSportsSpeedID(),
				setting.getSportsFuelConsumptionID(),
				setting.getSportsCoolantTemertureID(),
				setting.getSportsAccelerationID() };
		
		names = new String[] { setting.getSportsRpm(),
				setting.getSportsSpeed(),
				setting.getSportsFuelConsumption(),
				setting.getSportsCoolantTemerture(),
				setting.getSportsAcceleration() };
		units = new String[] { setting.getSportsRpmUnit(),
				setting.getSportsSpeedUnit(),
				setting.getSportsFuelConsumptionUnit(),
				setting.getSportsCoolantTemertureUnit(),
				setting.getSportsAccelerationUnit() };
		mDiagnosisCommand = new ArrayList<DataArray>();
		for (int i = 0; i < commandIDs.length; i++){
			mDiagnosisCommand.add(new DataArray(commandIDs[i]));
		}

		for (int j = 0; j < names.length; j++) {
			try {
				// Each stored name is replaced by the display name found through DataBaseBin; on
				// an encoding failure the stored name is kept.
				names[j] = DataBaseBin.searchDS(names[j]).dsName();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The method returns true only when OBDUtil.getUnits gives a non-null array; otherwise the
		// raw units stay in place and the caller gets false.
		String[] unitsTemp = OBDUtil.getUnits(units);
		if (unitsTemp != null) {
			units = unitsTemp;
			isSupoort = true;
		}
		return isSupoort;
	}

	/**
	 * The value views show entries 1..4; entry 0 (rpm) is drawn by the pointer.
	 */
	public void setNameAndUnit() {
		// The label reads thousands of rpm because setIconRotate maps 10000 rpm to the pointer's
		// full 180 degrees.
		mTvSportsValue.setText("x1000\n"
				+ "r/min"); 
		for (int i = 0; i < mValueViews.length; i++) {
			// Every cell shows N/A until its first reading arrives.
			mValueViews[i].setText(TextString.N_A);
			mNameViews[i].setText(names[i + 1]);
			mUnitViews[i].setText(units[i + 1]);
		}
	}

	/**
	 * A non-integer or empty reading counts as 0 rpm. Rpm maps linearly onto 0 to 180 degrees,
	 * reaching the top at 10000 rpm, and is clamped there; 3500 gives 3.5 / 10 * 180 = 63 degrees,
	 * and 12000 would give 216, which is cut to 180.
	 */
	public void setIconRotate(String rpmV) {
		int rpm = 0;
		if (OBDUtil.isNumber(rpmV, "Int")) {
			rpm = Integer.valueOf(rpmV);
		} else {
			rpm = 0;
		}

		float value = (rpm / 1000f) / 10f * 180f;
		if (value > 180)
			value = 180;
		setRotate2(value);
	}

	/**
	 * Rotates the pointer with a zero-duration RotateAnimation about its center; fillAfter keeps
	 * the final angle, so the pointer jumps straight from currentDegree to the target and stays
	 * there.
	 */
	public void setRotate(float rotate) {
		this.rotate = rotate;
		if (this.rotate == currentDegree)
			return;

		if (this.rotate == 0f)
			currentDegree = 0f;

		RotateAnimation rotateAnimation = new RotateAnimation(currentDegree,
				this.rotate, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		this.currentDegree = this.rotate;
		rotateAnimation.setDuration(0);
		rotateAnimation.setFillAfter(true);
		mIvSportsPointer.clearAnimation();
		mIvSportsPointer.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
	}

	/**
	 * Draws the pointer by rendering a scaled and rotated copy of sourceBitmap into the ImageView,
	 * instead of animating the view.
	 */
	private void setRotate2(float rotate) {
		this.rotate = rotate;
		if (this.rotate == currentDegree)
			return;

		if (this.rotate == 0f){
			currentDegree = 0f;
		}
		// Resetting first keeps earlier transforms from piling up; the scale is applied before the
		// rotation, which turns the image about the bitmap origin.
		matrix.reset();
		matrix.setScale(scale, scale);
		// The bitmap is rebuilt from the unrotated source each call, so the angle passed here is
		// the total rotation; currentDegree records it so a repeated reading is skipped.
		matrix.postRotate(this.rotate);
		currentDegree = this.rotate;
		if (sourceBitmap == null || sourceBitmap.isRecycled()) {
			sourceBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.pointer);
			if (sourceBitmap == null) {
				return;
			}
		}
		// The crop uses the width and height captured in initView; CENTER shows the result at its
		// own size, centered, with no further scaling.
		Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height,
				matrix, true);
		mIvSportsPointer.setImageBitmap(bitmap);
		mIvSportsPointer.setScaleType(ImageView.ScaleType.CENTER);
	}

	/**
	 * save data to data base
	 */
	public void saveData() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		// The time is formatted with the default locale and time zone and is also kept in the
		// static checkTime.
		checkTime = sdf.format(new Date());
		mCarSportsData = new CarMyHDashBoardSportsData();
		mCarSportsData.setCarSaveTime(checkTime);
		mCarSportsData.setCarInfoFlag(carInfoFlag);

		mCarSportsData.setSportsRpmValue(rpmValues);
		// Values are read back from the cell text, so a record may hold N/A, -- or a number,
		// exactly as shown on screen.
		mCarSportsData.setSportsSpeedValue(mValueViews[0].getText().toString());
		mCarSportsData.setSportsFuelConsumptionValue(mValueViews[1].getText()
				.toString());
		mCarSportsData.setSportsCoolantTemertureValue(mValueViews[2].getText()
				.toString());
		mCarSportsData.setSportsAccelerationValue(mValueViews[3].getText()
				.toString());
		// Units and names use indexes 0 to 4, while the values above come from views 0 to 3,
		// because value view i pairs with unit and name i + 1.
		mCarSportsData.setSportsRpmUnit(units[0]);
		mCarSportsData.setSportsSpeedUnit(units[1]);
		mCarSportsData.setSportsFuelConsumptionUnit(units[2]);
		mCarSportsData.setSportsCoolantTemertureUnit(units[3]);
		mCarSportsData.setSportsAccelerationUnit(units[4]);

		mCarSportsData.setSportsRpmName(names[0]);
		mCarSportsData.setSportsSpeedName(names[1]);
		mCarSportsData.setSportsFuelConsumptionName(names[2]);
		mCarSportsData.setSportsCoolantTemertureName(names[3]);
		mCarSportsData.setSportsAccelerationName(names[4]);

		OBDReadAllData.mCarSportsDataDAO.insertCarSportsData(mCarSportsData);
	}

	LongClickListener mLongClickListener = new LongClickListener();

	/**
	 * All four cells open the settings screen for carInfoFlag; returning false leaves the long
	 * click unconsumed.
	 */
	private class LongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.sports1:
				OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
				break;
			case R.id.sports2:
				OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
				break;
			case R.id.sports3:
				OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
				break;
			case R.id.sports4:
				OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
				break;

			default:
				break;
			}
			return false;
		}
	}

	/**
	 * Before building the dialog, this clears the CurrentData connection flags and sets the
	 * carpath to "floatingUpdate"; the dialog is returned and not shown here.
	 */
	public 	Dialog setDialog(Context context, DialogInterface.OnClickListener clickListener) {
		CurrentData.isConnectDevice = false;
		CurrentData.isEnterSucc = false;
		AlertDialog.Builder builder = null;
		builder = new AlertDialog.Builder(context);
		OBDUIManager.setCarpath("floatingUpdate");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(TextString.prompt);
		builder.setMessage(TextString.communicationFailure);
		builder.setPositiveButton(TextString.ok, clickListener);
		return builder.create();
	}


	/**
	 * 刷新数据
	 * 
	 * @param str status code, command id and value
	 */
	public void refreshData(String[] str) {
		// str[0] is a status code: "400" lays a not-supported hint over the sports frame, "300"
		// shows the communication failure dialog, and "200" needs str[1] as the command id and
		// str[2] as the value; any other code is ignored.
		if (str[0].equals("400")) {
			OBDUtil.setHintView(mContext, mFl, TextString.notSupported);
		}else if (str[0].equals("300")) {
			mHintDialog = setDialog(mContext, mOnClickListener);
			mHintDialog.show();
		}else if (str[0].equals("200")) {
			refreshUI(str[1], str[2]);
		}
	}

	/**
	 * OK returns to OBDUiActivity with CLEAR_TOP, which removes activities above it, and then
	 * dismisses the dialog.
	 */
	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(mContext, OBDUiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			mHintDialog.dismiss();
		}
	};

	/**
	 * Previous speed and time used to estimate acceleration in refreshChemiUI; lastTime starts at
	 * 0, so the first interval is measured from the epoch.
	 */
	private int lastSpeed = 0;
	private long lastTime = 0;

	/**
	 * Ids are compared case-insensitively against commandIDs, so getData must already have run;
	 * unknown ids are ignored. An N/A rpm becomes "0", which drops the pointer to zero and saves
	 * "0".
	 */
	public void refreshUI(String commandID, String value) {
		if (commandID.equalsIgnoreCase(commandIDs[0])) {
			if (value.equalsIgnoreCase(TextString.N_A)) {
				value = "0";
			}
			rpmValues = value;
			setIconRotate(value);
		} else if (commandID.equalsIgnoreCase(commandIDs[1])) {
			// 速度
			mValueViews[0].setText(value);
		} else if (commandID.equalsIgnoreCase(commandIDs[2])) {
			// 油耗
			mValueViews[1].setText(value);
		} else if (commandID.equalsIgnoreCase(commandIDs[3])) {
			// 水温
			mValueViews[2].setText(value);
		} else if (commandID.equalsIgnoreCase(commandIDs[4])) {
			// 百公里加速
			mValueViews[3].setText(value);
		}
	}
	
	public void refreshChemiUI(DataStream ds){
		if (ds.isReadRpm()) {
			rpmValues = String.valueOf(ds.getRpm());
			setIconRotate(rpmValues);
		}
		// speed kph
		if (ds.isReadSpeed()) {
			int speed = ds.getSpeed();
			// A nonzero speed unit converts km/h to mph, truncated toward zero; 100 km/h shows as
			// 62.
			if (DataStream_STD.speedUnit != 0)
				speed = (int) (ds.getSpeed() / 1.609);
			mValueViews[0].setText(String.valueOf(speed));
		} else {
			mValueViews[0].setText("--");
		}
		// 油耗
		if (ds.isReadDynamicFuel()) {
			// A nonzero fuel unit divides by 3.7646; both branches print two decimals.
			if(DataStream_STD.fuelOilUnit != 0)
			  mValueViews[1].setText(String.format("%.2f", ds.getDynamicFuel() / 3.7646f));
			 else
			  mValueViews[1].setText(String.format("%.2f", ds.getDynamicFuel()));

		} else {
			mValueViews[1].setText("--");
		}
		// 水温 ℃
		if (ds.isReadWaterTemperature()) {
			int temp_water = ds.getWaterTemperature();
			if (DataStream_STD.temperatureUnit != 0) {
				// Converts Celsius to Fahrenheit with integer math; 90 gives 90 * 9 / 5 + 32 =
				// 194.
				temp_water = temp_water*9/5 + 32;
			}
			mValueViews[2].setText(String.valueOf(temp_water));
		} else {
			mValueViews[2].setText("--");
		}
		// 百公里加速
		int speed1 = 0;
		if (ds.isReadSpeed()) {
			speed1 = ds.getSpeed();
			if (DataStream_STD.speedUnit != 0)
				speed1 = (int) (ds.getSpeed() / 1.609);

			// speed1 becomes the change since the last reading, and adding it back makes lastSpeed
			// equal to the new speed.
			speed1 = (speed1 - lastSpeed);
			lastSpeed += speed1;
			long time1 = System.currentTimeMillis();
			long timeCycle1 = time1 - lastTime;
			float acce = timeCycle1 / 1000.0f;
			// A zero or falling speed shows 0 and returns before lastTime is updated, so the next
			// interval is measured from the last rising reading.
			if (speed1 <= 0) {
				mValueViews[3].setText(String.valueOf(0));
				return;
			} else {
				if (acce <= 0) {
					mValueViews[3].setText(String.valueOf(0));
				} else {
					// The change in speed is divided by 1000 and then by the elapsed seconds; a
					// rise of 10 over 0.5 s gives 10 / 1000 / 0.5 = 0.02.
					float a = speed1 / 1000.0f / acce;
					mValueViews[3].setText(String.format("%.2f", a));
				}
			}
			lastTime = time1;
		} else {
			mValueViews[3].setText("--");
		}
	}
}
