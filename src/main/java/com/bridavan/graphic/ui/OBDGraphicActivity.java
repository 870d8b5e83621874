/*
 * Hosts two chart screens as tabs of one tab activity and switches between them with two radio
 * buttons. onCreate first resets timing state on the static fields of DataStream_STD. When
 * CurrentData.isEnterSucc is set, it also loads engine type, total weight and speed adjustment
 * from the stored car records found by carInfoFlag. It then builds one intent per chart carrying
 * that flag, registers them as tabs, and finally labels the buttons and wires their listener. The
 * order matters: the intents must exist before the tabs are added, and the tab host must be set
 * before any button switches tabs.
 */
package com.bridavan.graphic.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.carpath.baidu.OBDApplication;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSetting;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;

public class OBDGraphicActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private RadioButton mRbSpeedTimeChart;
	private RadioButton mChartRpmNmKw;

	/**
	 * 速度时间
	 */
	private Intent mSpeedTimeChartIntent;
	/**
	 * 转速扭矩Kw
	 */
	private Intent mChartRpmNmKwIntent;
	/**
	 * 车辆信息数据标示
	 */
	private String carInfoFlag;
	/**
	 * 选项卡控件
	 */
	private TabHost mTabHost;

	private static final String tagA = "A_TAB";
	private static final String tagB = "B_TAB";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 无标题

		setContentView(R.layout.graphic);

		initView();
		setupIntent();

		setValue();
	}

	private void initView() {

		// Restarts the stream's start-time capture so charts opened here measure time from a fresh
		// start rather than an earlier session.
		DataStream_STD.isGetStartTime = true;
		DataStream_STD.startTime = 0;

		Intent intent = getIntent();
		// 车辆信息数据标示
		carInfoFlag = intent.getStringExtra("carInfoFlag");
		if (CurrentData.isEnterSucc) {
			CarInfo carInfo = new CarInfo();
			carInfo.setCarInfoFlag(carInfoFlag);
			carInfo = OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(carInfo);
			CarSetting carSettings = new CarSetting();
			carSettings.setCarInfoFlag(carInfoFlag);
			carSettings = OBDReadAllData.mCarSettingDAO.findCarSetting(carSettings);
			DataStream_STD.engineType = carInfo.getCarOil();
			// The stored weight and speed parameter must be numeric strings; a value that does not
			// parse throws out of onCreate.
			DataStream_STD.weight = Integer.valueOf(carSettings.getCarTotalWeightValue());
			DebugInfo.debugLog("calc", "OBDGraphicActivity.setCarParamer之前：DataStream_STD.speedAdjustment==" + DataStream_STD.speedAdjustment);
			DataStream_STD.speedAdjustment = Float.valueOf(carSettings.getCarSpeedParameterValue());
			DebugInfo.debugLog("calc", "OBDGraphicActivity.setCarParamer之后：DataStream_STD.speedAdjustment==" + DataStream_STD.speedAdjustment);
			// Speed is zeroed so the charts do not begin from a value left over from a previous
			// screen.
			DataStream_STD.currentSpeed = 0;
		}
		mSpeedTimeChartIntent = new Intent(OBDGraphicActivity.this, OBDGraphicChartRmpSpeedActivity.class);
		// Both chart activities receive the same flag so they read the same car's data.
		mSpeedTimeChartIntent.putExtra("carInfoFlag", carInfoFlag);
		mChartRpmNmKwIntent = new Intent(OBDGraphicActivity.this, OBDGraphicChartRmpNmKwActivity.class);
		mChartRpmNmKwIntent.putExtra("carInfoFlag", carInfoFlag);

	}

	private void setValue() {

		try {
			// If either label lookup throws, the rest of the block is skipped, leaving the buttons
			// without text, styling or listeners.
			String textORhelp1 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x79").textORhelp();
			String textORhelp2 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7A").textORhelp();

			mRbSpeedTimeChart = (RadioButton) this.findViewById(R.id.radio_test_button2);
			mChartRpmNmKw = (RadioButton) this.findViewById(R.id.radio_test_button3);
			mRbSpeedTimeChart.setText(textORhelp1);
			// This is checked before the listener is attached, so it fires no tab switch; the
			// first added tab (A) is already current by default.
			mRbSpeedTimeChart.setChecked(true);
			mChartRpmNmKw.setText(textORhelp2);

			OBDUtil.setTextAttr(mRbSpeedTimeChart, OBDApplication.getInstance().getmScreenSize() - 1.0, 1, 1);
			OBDUtil.setTextAttr(mChartRpmNmKw, OBDApplication.getInstance().getmScreenSize() - 1.0, 1, 2);

			mRbSpeedTimeChart.setOnCheckedChangeListener(this);
			mChartRpmNmKw.setOnCheckedChangeListener(this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one button also unchecks the other, which calls back with false; that call is
		// ignored so each switch acts once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_test_button2:
				mTabHost.setCurrentTabByTag(tagA);
				// The selected button's text turns white and the other gray; the button-3 case
				// below mirrors this.
				setRadioButtonColor(Color.WHITE, Color.GRAY);
				break;
			case R.id.radio_test_button3:
				mTabHost.setCurrentTabByTag(tagB);
				setRadioButtonColor(Color.GRAY, Color.WHITE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 构造多界面效果
	 */
	private void setupIntent() {
		mTabHost = getTabHost();

		// Both tabs share one label and icon; they are told apart only by tag, which
		// onCheckedChanged uses to select them.
		TabHost localTabHost = this.mTabHost;
		// 将mSpeedTimeChartIntent添加到tagA_TAB
		localTabHost.addTab(buildTabSpec(tagA, TextString.chart, R.drawable.tab4, mSpeedTimeChartIntent));
		// 将mChartRpmNmKwIntent添加到tagB_TAB
		localTabHost.addTab(buildTabSpec(tagB, TextString.chart, R.drawable.tab4, mChartRpmNmKwIntent));

	}

	/**
	 * 返回设置好的TabSpec对象
	 * 
	 * @param tag
	 *            TabSpec对象的tag
	 * @param resLabel
	 *            TabSpec对象的标签名称
	 * @param resIcon
	 *            TabSpec对象的图标
	 * @param content
	 *            TabSpec对象的内容(intent)
	 * @return 设置好的TabSpec对象
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon, final Intent content) {
		// Uses mTabHost, so it may only be called after setupIntent has assigned it.
		return this.mTabHost.newTabSpec(tag).setIndicator(resLabel, getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * 设置radioButton的颜色
	 */
	public void setRadioButtonColor(int textColor2, int textColor3) {

		// The first color goes to the speed/time button and the second to the rpm/torque/kW
		// button.
		mRbSpeedTimeChart.setTextColor(textColor2);
		mChartRpmNmKw.setTextColor(textColor3);

	}
}
