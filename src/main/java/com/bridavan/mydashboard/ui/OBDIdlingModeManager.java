/*
 * Drives the idle-mode dashboard screen. It inflates a portrait or landscape layout and binds six
 * value, name and unit slots. It loads seven command IDs, names and units from stored settings,
 * then fills the slots either from per-command string results or from a DataStream, and can save
 * what is shown to the database. getView must run before any method that touches views, and
 * getData must run before setNameAndUnit, refreshUI or saveData, since those read the arrays it
 * builds. Slot 0 shows rpm and speed together (array entries 0 and 1), slot i shows entry i+1, and
 * speed text reuses the rpm text and image index left by the last rpm update.
 */
package com.bridavan.mydashboard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.comm.DataArray;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarMyHDashBoardIdlingData;
import com.bridavan.entity.CarMyHDashBoardIdlingSetting;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDDataUtil;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 怠速模式的UI管理类
 */
public class OBDIdlingModeManager {

	private Context mContext;

	/**
	 * Last record built by saveData; it is static, so every instance shares it and it outlives
	 * this manager.
	 */
	public static CarMyHDashBoardIdlingData mIdlingData;

	private CarMyHDashBoardIdlingSetting mCarRapid;

	/**
	 * One DataArray per command ID, in the same order as commandIDs; each getData call rebuilds
	 * it, and it is static, so all instances share it.
	 */
	public static ArrayList<DataArray> mDiagnosisCommand;

	/**
	 * Seven entries in the order rpm, speed, voltage, fuel consumption, coolant temperature, inlet
	 * air flow, ignition advance angle; units and names follow the same order.
	 */
	private String[] commandIDs;

	private String[] units;

	private String[] names;

	private LayoutInflater mInflater;

	private View mView1;

	private View mView2;

	private View mView3;

	private View mView4;

	private LinearLayout mLlIdlingRpm;

	private LinearLayout mLlIdlingCoolantTemperature;

	private TextView mTvIdlingCoolantTemperatureMultiple;

	private ProgressBar mPbIdlingCoolantTemperture;

	private FrameLayout mFl;

	/**
	 * Index into OBDDataUtil.imgs for the rpm image, set by getRmpValue; 0 selects dashboard_0
	 * instead of the array.
	 */
	private int img = 0;

	private View mParentView;

	private ImageView mIvIdlingImg;

	/**
	 * Text of the last rpm value, written in front of the speed in slot 0.
	 */
	private String imgStr;

	private FrameLayout mFlIdlingIcon;

	/**
	 * Picks the layout in getView and decides which views initView and the HUD visibility methods
	 * use, so it must not change between getView and those calls.
	 */
	private boolean isPort = true;

	/**
	 * The value, name and unit arrays each hold six views in slot order rpm/speed, idling1,
	 * idling2, coolant, idling3, idling4, so index 3 is always the coolant view.
	 */
	private TextView[] mValueViews;

	private TextView[] mNameViews;

	private TextView[] mUnitViews;

	private String carInfoFlag;

	private LinearLayout mlinearLayout_idlingMode_land;

	private Dialog mHintDialog;

	/** 长按进入设置 */
	View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Both groups of cases open the settings screen; returning false leaves the long click
			// unconsumed.
			switch (v.getId()) {
			case R.id.idling1:
			case R.id.idling2:
			case R.id.idling3:
			case R.id.idling4:
				OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
				break;

			case R.id.ll_idlingCoolantTemperature:// 长按冷却液温度
				OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
				break;

			default:
				break;
			}
			return false;
		}
	};

	public OBDIdlingModeManager(Context context, String carInfoFlag) {
		this.mContext = context;
		this.carInfoFlag = carInfoFlag;
		mInflater = LayoutInflater.from(context);
	}

	public boolean isPort() {
		return isPort;
	}

	public void setPort(boolean isPort) {
		this.isPort = isPort;
	}

	/**
	 * Inflates a new layout on every call and rebinds all view fields to it, so views from an
	 * earlier call are no longer updated.
	 */
	public View getView() {
		if (isPort) {
			mParentView = mInflater.inflate(R.layout.mydashboard_idling, null);

		} else {
			mParentView = mInflater
					.inflate(R.layout.mydashboard_idling_land, null);
		}

		initView();
		return mParentView;

	}

	public void initView() {

		// mFl is the area that refreshData covers with the not-supported hint.
		mFl = (FrameLayout) mParentView.findViewById(R.id.idling);

		mLlIdlingRpm = (LinearLayout) mParentView
				.findViewById(R.id.ll_idlingRpm);

		mIvIdlingImg = (ImageView) mParentView.findViewById(R.id.iv_idlingImg);
		// The landscape panel is looked up only for the landscape layout, so it stays null in
		// portrait.
		if (isPort) {
			mFlIdlingIcon = (FrameLayout) mParentView
					.findViewById(R.id.fl_idlingIcon);
		} else {
			mFlIdlingIcon = (FrameLayout) mParentView
					.findViewById(R.id.fl_idlingIcon);
			mlinearLayout_idlingMode_land = (LinearLayout) mParentView
					.findViewById(R.id.linearLayout_idlingMode_land);
		}

		TextView tvRpmData = (TextView) mParentView.findViewById(R.id.tv_idlingRpmData);
		TextView tvRpmName = (TextView) mParentView.findViewById(R.id.tv_idlingRpmName);
		TextView tvRpmUnit = (TextView) mParentView.findViewById(R.id.tv_idlingRpmUnit);

		mLlIdlingCoolantTemperature = (LinearLayout) mParentView
				.findViewById(R.id.ll_idlingCoolantTemperature);
		mTvIdlingCoolantTemperatureMultiple = (TextView) mParentView
				.findViewById(R.id.tv_idlingCoolantTemperatureMultiple);
		mTvIdlingCoolantTemperatureMultiple
				.setTextColor(Color.GRAY);
		mPbIdlingCoolantTemperture = (ProgressBar) mParentView
				.findViewById(R.id.pb_idlingCoolantTemperature);
		TextView tvCoolantData = (TextView) mParentView.findViewById(R.id.tv_idlingCoolantTemperatureData);
		TextView tvCoolantName = (TextView) mParentView.findViewById(R.id.tv_idlingCoolantTemperatureName);
		TextView tvCoolantUnit = (TextView) mParentView.findViewById(R.id.tv_idlingCoolantTemperatureUnit);

		// Text sizes are given as offsets from OBDUiActivity.mScreenSize; the rpm and coolant
		// values get larger offsets than their names and units.
		OBDUtil.setTextAttr(tvRpmData, OBDUiActivity.mScreenSize + 3, 1, 1);
		OBDUtil.setTextAttr(tvRpmUnit, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvRpmName, OBDUiActivity.mScreenSize, 2, 2);

		OBDUtil.setTextAttr(tvCoolantData, OBDUiActivity.mScreenSize + 1, 1, 1);
		OBDUtil.setTextAttr(tvCoolantUnit, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvCoolantName, OBDUiActivity.mScreenSize, 2, 2);

		mView1 = mParentView.findViewById(R.id.idling1);
		mView2 = mParentView.findViewById(R.id.idling2);
		mView3 = mParentView.findViewById(R.id.idling3);
		mView4 = mParentView.findViewById(R.id.idling4);


		TextView tvData1 = (TextView) mView1.findViewById(R.id.tv_data);
		TextView tvData2 = (TextView) mView2.findViewById(R.id.tv_data);
		TextView tvData3 = (TextView) mView3.findViewById(R.id.tv_data);
		TextView tvData4 = (TextView) mView4.findViewById(R.id.tv_data);

		TextView tvUnit1 = (TextView) mView1.findViewById(R.id.tv_unit);
		TextView tvUnit2 = (TextView) mView2.findViewById(R.id.tv_unit);
		TextView tvUnit3 = (TextView) mView3.findViewById(R.id.tv_unit);
		TextView tvUnit4 = (TextView) mView4.findViewById(R.id.tv_unit);

		TextView tvName1 = (TextView) mView1.findViewById(R.id.tv_name);
		TextView tvName2 = (TextView) mView2.findViewById(R.id.tv_name);
		TextView tvName3 = (TextView) mView3.findViewById(R.id.tv_name);
		TextView tvName4 = (TextView) mView4.findViewById(R.id.tv_name);
		// In simple HUD mode the icon area or landscape panel is hidden and the four data values
		// get larger text, the first one step smaller than the rest.
		if (OBDDashboardActivity.isSimpleHud){
			initHudViewGone();
			OBDUtil.setTextAttr(tvData1, OBDUiActivity.mScreenSize + 4-1, 1, 1);
			OBDUtil.setTextAttr(tvData2, OBDUiActivity.mScreenSize + 4, 1, 1);
			OBDUtil.setTextAttr(tvData3, OBDUiActivity.mScreenSize + 4, 1, 1);
			OBDUtil.setTextAttr(tvData4, OBDUiActivity.mScreenSize + 4, 1, 1);
		}else{
			initHudViewVisiable();
			OBDUtil.setTextAttr(tvData1, OBDUiActivity.mScreenSize + 1, 1, 1);
			OBDUtil.setTextAttr(tvData2, OBDUiActivity.mScreenSize + 1, 1, 1);
			OBDUtil.setTextAttr(tvData3, OBDUiActivity.mScreenSize + 1, 1, 1);
			OBDUtil.setTextAttr(tvData4, OBDUiActivity.mScreenSize + 1, 1, 1);
		}
		OBDUtil.setTextAttr(tvUnit1, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit2, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit3, OBDUiActivity.mScreenSize, 2, 2);
		OBDUtil.setTextAttr(tvUnit4, OBDUiActivity.mScreenSize, 2, 2);

		OBDUtil.setTextAttr(tvName1, OBDUiActivity.mScreenSize - 1, 2, 2);
		OBDUtil.setTextAttr(tvName2, OBDUiActivity.mScreenSize - 1, 2, 2);
		OBDUtil.setTextAttr(tvName3, OBDUiActivity.mScreenSize , 2, 2);
		OBDUtil.setTextAttr(tvName4, OBDUiActivity.mScreenSize, 2, 2);

		// 设置监听
		mView1.setOnLongClickListener(mOnLongClickListener);
		mView2.setOnLongClickListener(mOnLongClickListener);
		mView3.setOnLongClickListener(mOnLongClickListener);
		mView4.setOnLongClickListener(mOnLongClickListener);
		mLlIdlingCoolantTemperature
				.setOnLongClickListener(mOnLongClickListener);
		// 只获取value的TextView
		mValueViews = new TextView[] { tvRpmData, tvData1, tvData2,
				tvCoolantData, tvData3, tvData4
		};

		mNameViews = new TextView[]{tvRpmName, tvName1, tvName2,
				tvCoolantName, tvName3, tvName4};

		mUnitViews = new TextView[] { tvRpmUnit, tvUnit1, tvUnit2,
				tvCoolantUnit, tvUnit3, tvUnit4 };

		// Only the three slot arrays are recoloured; the coolant multiple label is not in them and
		// keeps the gray set above.
		if (OBDDashboardActivity.isHud) {
			//设置字体颜色
			OBDUtil.changeTextViewColor(mValueViews, OBDDashboardActivity.hudColor);
			OBDUtil.changeTextViewColor(mNameViews, OBDDashboardActivity.hudColor);
			OBDUtil.changeTextViewColor(mUnitViews, OBDDashboardActivity.hudColor);

		}

	}

	/**
	 * Hides the view that matches the layout isPort chose: the icon area in portrait, the panel in
	 * landscape.
	 */
	public void initHudViewGone() {
		if (isPort) {
			mFlIdlingIcon.setVisibility(View.GONE);
			} else {
			mlinearLayout_idlingMode_land.setVisibility(View.GONE);

	}
	}
	public void initHudViewVisiable() {
		if (isPort) {
			mFlIdlingIcon.setVisibility(View.VISIBLE);
			} else {
			mlinearLayout_idlingMode_land.setVisibility(View.VISIBLE);

	}
	}


	/**
	 * 获取对应车型的数据
	 */
	public boolean getData() {
		// Looks up the setting with car info flag "1", not the flag passed to the constructor, and
		// builds commandIDs, units and names from it. Returns true only when OBDUtil.getUnits
		// gives a replacement units array.
		mCarRapid = new CarMyHDashBoardIdlingSetting();
		mCarRapid.setCarInfoFlag("1");

		CarMyHDashBoardIdlingSetting carRapid = OBDReadAllData.mCarRapidDAOSeting
				.findCarRapid(mCarRapid);

		commandIDs = new String[] { carRapid.getIdlingRpmID(),
				carRapid.getIdlingSpeedID(), carRapid.getIdlingVoltageID(),
				carRapid.getIdlingFuelConsumptionID(),
				carRapid.getIdlingCoolantTempertureID(),
				carRapid.getIdlingInletAirFlowID(),
				carRapid.getIdlingIgnitionAdvanceAngleID() };

		units = new String[] { carRapid.getIdlingRpmUnit(),
				carRapid.getIdlingSpeedUnit(), carRapid.getIdlingVoltageUnit(),
				carRapid.getIdlingFuelConsumptionUnit(),
				carRapid.getIdlingCoolantTempertureUnit(),
				carRapid.getIdlingInletAirFlowUnit(),
				carRapid.getIdlingIgnitionAdvanceAngleUnit() };

		names = new String[] { carRapid.getIdlingRpm(),
				carRapid.getIdlingSpeed(), carRapid.getIdlingVoltage(),
				carRapid.getIdlingFuelConsumption(),
				carRapid.getIdlingCoolantTemperture(),
				carRapid.getIdlingInletAirFlow(),
				carRapid.getIdlingIgnitionAdvanceAngle() };

		mDiagnosisCommand = new ArrayList<DataArray>();
		for (int i = 0; i < commandIDs.length; i++) {
			mDiagnosisCommand.add(new DataArray(commandIDs[i]));
		}
		// 通过ds码获取数据对应的name
		for (int i = 0; i < names.length; i++) {
			try {
				// Stored names are data-stream codes resolved to display names; if the lookup
				// throws UnsupportedEncodingException, that entry keeps the code as its name.
				names[i] = DataBaseBin.searchDS(names[i]).dsName();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// When getUnits returns null the stored units are kept and false is returned.
		String[] newUnit = OBDUtil.getUnits(units);
		boolean isYin = false;
		if (null != newUnit) {
			units = newUnit;
			isYin = true;
		}
		DebugInfo.debugLog("alarm","怠速模式速度为：obdIdingMode.mIdlingSetting.getIdlingCoolantTemperture()=="+carRapid.getIdlingCoolantTemperture());
		return isYin;

	}

	/**
	 * 给每一个名字位置 和 单位位置赋值
	 */
	public void setNameAndUnit() {

		// Slot 0 joins entries 0 and 1, giving names like "rpm/ speed"; each later slot i takes
		// entry i+1, so slot 3 gets entry 4, the coolant temperature. Every value starts as N/A
		// until data arrives.
		mValueViews[0].setText(TextString.N_A);

		mUnitViews[0].setText(units[0] + "/ " + units[1]);

		mNameViews[0].setText(names[0] + "/ " + names[1]);

		for (int i = 1; i < mValueViews.length; i++) {
			mValueViews[i].setText(TextString.N_A);
			mUnitViews[i].setText(units[i + 1]);
			mNameViews[i].setText(names[i + 1]);

		}
	}

	/**
	 * 保存数据到数据库中, 注 : 保存前应确保已调用 getData() 读取名称和单位
	 */
	public void saveData() {
		// Values are read from the text views, so the record holds whatever is displayed,
		// including N/A or "--".
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		mIdlingData = new CarMyHDashBoardIdlingData();
		mIdlingData.setCarSaveTime(time);
		mIdlingData.setCarInfoFlag(carInfoFlag);
		// Slot 0 holds the joined rpm/speed text, so that whole string is stored as the rpm value;
		// the speed name and unit at index 1 are not stored.
		mIdlingData.setIdlingRpmValue(mValueViews[0].getText().toString());
		mIdlingData.setIdlingVoltageValue(mValueViews[1].getText().toString());
		mIdlingData
				.setIdlingFuelConsumptionValue(mValueViews[2].getText()
						.toString());
		mIdlingData.setIdlingCoolantTempertureValue(mValueViews[3].getText()
				.toString());
		mIdlingData.setIdlingInletAirFlowValue(mValueViews[4].getText()
				.toString());
		mIdlingData.setIdlingIgnitionAdvanceAngleValue(mValueViews[5]
				.getText().toString());
		mIdlingData.setIdlingRpmUnit(units[0]);
		mIdlingData.setIdlingVoltageUnit(units[2]);
		mIdlingData.setIdlingFuelConsumptionUnit(units[3]);
		mIdlingData.setIdlingCoolantTempertureUnit(units[4]);
		mIdlingData.setIdlingInletAirFlowUnit(units[5]);
		mIdlingData.setIdlingIgnitionAdvanceAngleUnit(units[6]);
		mIdlingData.setIdlingRpmName(names[0]);
		mIdlingData.setIdlingVoltageName(names[2]);
		mIdlingData.setIdlingFuelConsumptionName(names[3]);
		mIdlingData.setIdlingCoolantTempertureName(names[4]);
		mIdlingData.setIdlingInletAirFlowName(names[5]);
		mIdlingData.setIdlingIgnitionAdvanceAngleName(names[6]);

		// Each call inserts a new record.
		OBDReadAllData.mCarRapidDataDAO.insertCarRapidData(mIdlingData);

	}

	/**
	 * result[0] is a status: "400" shows the not-supported hint over mFl, "300" shows the
	 * communication-failure dialog, and "200" passes the command ID in result[1] and the value in
	 * result[2] to refreshUI. Any other status changes nothing.
	 */
	public void refreshData(String[] result) {
		// 如果返回的stringarray array[0] == "400"
		if (result[0].equals("400")) {
			// 显示不支持此项功能
			OBDUtil.setHintView(mContext, mFl, TextString.notSupported);
		}
		// 如果返回的stringarray array[0] == "300"
		else if (result[0].equals("300")) {
			// 弹出通讯失败提示, 确定后返回主界面
			mHintDialog = setDialog(mContext,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext,
									OBDUiActivity.class);
							// Returns to OBDUiActivity and clears the activities above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
							mHintDialog.dismiss();
						}
					});

			// The connection flags were already cleared in setDialog when the dialog was built,
			// before it is shown or confirmed.
			mHintDialog.show();

		}
		// 如果返回的stringarray array[0] == "200"
		else if (result[0].equals("200")) {
			// 显示平常界面
			refreshUI(result[1], result[2]);

		}
	}

	// chemi数据
	public void refreshDataChemi(DataStream stream) {

		// Each reading is shown only if the stream marks it as read; unread voltage, fuel, air
		// flow and timing show "--". Rpm goes through getRmpValue, which sets the image index and
		// text that the speed branch uses.
		if (stream.isReadRpm()) {
			getRmpValue(String.valueOf(stream.getRpm()));
		}
		if (stream.isReadSpeed()) {
			if (img == 0) {
				mIvIdlingImg.setImageResource(R.drawable.dashboard_0);
			} else {
				mIvIdlingImg.setImageResource(OBDDataUtil.imgs[img]);
			}

			int speeds = 0;
			if (DataStream_STD.speedUnit == 0) {// 设置 为公里
				speeds = stream.getSpeed();
			} else {// 设置 为英里
				// Converts km to miles and drops the fraction when cast, e.g. 100 becomes 62.
				speeds = (int) (stream.getSpeed() / 1.609);
			}
			mValueViews[0].setText(imgStr + "/ " + speeds);

		} else {
			mIvIdlingImg.setImageResource(R.drawable.dashboard_0);
		}
		if (stream.isReadVoltage()) {
			mValueViews[1].setText(String.valueOf(stream.getVoltage()));
		} else {
			mValueViews[1].setText("--");
		}
		if (stream.isReadStaticFuel()) {
			float oilNum = stream.getStaticFuel();
			if (DataStream_STD.fuelOilUnit != 0) {// 设置为美国
				oilNum = stream.getStaticFuel() * 0.2641721f;// 1升=0.2641721加仑
			}
			// Two decimals, e.g. 10 litres in US units becomes 2.641721 and shows "2.64".
			mValueViews[2].setText(String.format("%.2f", oilNum));
		} else {
			mValueViews[2].setText("--");
		}

		if (stream.isReadWaterTemperature()) {
			int waterTemperature = stream.getWaterTemperature();
			if (DataStream_STD.temperatureUnit != 0) {// 设置为华氏度
				// Integer arithmetic truncates, e.g. 90 gives 194 and 37 gives 333 / 5 = 66, plus
				// 32 = 98.
				waterTemperature = stream.getWaterTemperature() * 9 / 5 + 32;
			}
			getTemperatureValue(String.valueOf(waterTemperature));
		} else {
			// getTemperatureValue turns "--" into "0", so the coolant slot shows 0 rather than
			// "--".
			getTemperatureValue("--");
		}

		if (stream.isReadMassAirFlow()) {
			mValueViews[4].setText(String.valueOf(stream.getMassAirFlow()));
		} else {
			mValueViews[4].setText("--");
		}
		if (stream.isReadIgnitionTiming()) {
			mValueViews[5].setText(String.valueOf(stream.getIgnitionTiming()));
		} else {
			mValueViews[5].setText("--");
		}

	}

	/**
	 * 创建通讯失败的提示框
	 */
	public Dialog setDialog(Context context,
			DialogInterface.OnClickListener click) {
		// Building the dialog clears the connection flags and sets the car path right away,
		// whether or not it is ever shown.
		CurrentData.isEnterSucc = false;
		CurrentData.isConnectDevice = false;
		OBDUIManager.setCarpath("floatingUpdate");
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle(TextString.prompt);
		dialog.setMessage(TextString.communicationFailure);
		dialog.setPositiveButton(TextString.ok, click);
		return dialog.create();
	}

	/**
	 * 更新界面数据
	 */
	public void refreshUI(String result1, String result2) {
		// result1 is matched case-insensitively against commandIDs in order, the first match wins
		// and unmatched IDs change nothing; commandIDs must already be set by getData.
		if (result1.equalsIgnoreCase(commandIDs[0])) {
			getRmpValue(result2);
		} else if (result1.equalsIgnoreCase(commandIDs[1])) {
			if (img == 0) {
				mIvIdlingImg.setImageResource(R.drawable.dashboard_0);
			} else {
				mIvIdlingImg.setImageResource(OBDDataUtil.imgs[img]);
			}

			// Uses img and imgStr from the last getRmpValue call, so slot 0 shows the latest rpm
			// text only after an rpm result has come in.
			mValueViews[0].setText(imgStr + "/ " + result2);
		} else if (result1.equalsIgnoreCase(commandIDs[2])) {
			mValueViews[1].setText(result2);
		} else if (result1.equalsIgnoreCase(commandIDs[3])) {
			mValueViews[2].setText(result2);
		} else if (result1.equalsIgnoreCase(commandIDs[4])) {
			getTemperatureValue(result2);
		} else if (result1.equalsIgnoreCase(commandIDs[5])) {
			mValueViews[4].setText(result2);
		} else if (result1.equalsIgnoreCase(commandIDs[6])) {
			mValueViews[5].setText(result2);
		}

	}

	/**
	 * 获取显示的转速的数据值
	 *
	 * @param text
	 */
	public void getRmpValue(String text) {
		// Updates no views; it only sets img and imgStr for the speed update. N/A becomes "0";
		// text that is not an integer is kept as imgStr with img 0.
		imgStr = "";
		img = 0;
		int newData = 0;
		if (text.equalsIgnoreCase(TextString.N_A)) {
			text = "0";
		}
		if (OBDUtil.isNumber(text, "Int")) { // 判断是否是数字
			newData = Integer.valueOf(text);// 要计算的数据
		}
		imgStr = text;
		if (newData == 0) { // 当转速为0时处理
			img = 0;
		} else {
			// Rpm is capped at 8000 before scaling. For example, 8000 / 140.35088 = 57.0, which
			// gives img 56, and 1000 rpm gives round(7.125) - 1 = 6. Below about 71 rpm the result
			// is floored at 0. img is used as an index into OBDDataUtil.imgs, so both keep it in range.
			int dataTemp = newData > 8000 ? 8000 : newData; // 最大数= 8000
			float temp1 = dataTemp / 140.35088f;
			img = Math.max(Math.round(temp1) - 1, 0);
		}
	}

	/**
	 * 获取冷却液温度值并更新显示
	 *
	 * @param val
	 */
	public void getTemperatureValue(String val) {
		// N/A and non-integers count as 0. The value is clamped to -40..250 and shifted by 50 into
		// 10..300, and progress is value / 250 * 100: 90 gives 140 and 56, -40 gives 10 and 4, 250
		// gives 300 and 120. The text shows val unclamped, e.g. 300 stays "300".
		if (val.equalsIgnoreCase(TextString.N_A)
				|| !OBDUtil.isNumber(val, "Int")) {
			val = "0";
		}
		int value = Integer.valueOf(val);
		if (value >= 250) {
			value = 250;
		} else if (value <= -40) {
			value = -40;
		}
		value = value + 50;
		mPbIdlingCoolantTemperture.setProgress((int) Math
				.abs(((float) value / 250) * 100));
		mValueViews[3].setText(val);

	}

}
