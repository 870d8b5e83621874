/*
 * Hosts two tabs, the speed test and the acceleration activity, which are switched by two radio
 * buttons. On creation it resets the DataStream_STD start-time fields. When a vehicle session is
 * active, it loads the car named by the carInfoFlag extra and copies its getCarOil value, total
 * weight and speed parameter into DataStream_STD for the tests. setupIntent must run before the
 * radio listeners are attached, since onCheckedChanged switches mTabHost by tag.
 */
package com.bridavan.test.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSetting;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDTestPerformanceActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener 
{	
	private RadioButton mRbSpeed;
	private RadioButton mRbAcceleration;
	private TabHost mTabHost;	
	private Intent mSpeedIntent;
	
	/**
	 * 车的编号（创建该界面的时候取得，不在改变）
	 */
	private String carInfoFlag = null;
	private Intent mAccelerationIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);
		//初始化数据流的参数
		DataStream_STD.isGetStartTime = true;
		DataStream_STD.startTime = 0L;
		//获取小车的编号
		carInfoFlag = getIntent().getStringExtra("carInfoFlag");
		CarInfo carInfo = null;
		CarSetting carSetting = null;
		//车辆处在连接状态时，才会取得车的相关参数
		if (CurrentData.isEnterSucc) {
			//根据车辆的编号先得到车的信息，然后根据编号取得车的设置信息
			carInfo = new CarInfo();
			carInfo.setCarInfoFlag(carInfoFlag);
			carInfo = OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(carInfo);
			carSetting = new  CarSetting();
			carSetting.setCarInfoFlag(carInfoFlag);
			carSetting = OBDReadAllData.mCarSettingDAO.findCarSetting(carSetting);
			//获得当前车辆的“油气”和“重量”信息,设置给数据流
			DataStream_STD.engineType = carInfo.getCarOil();
			// Integer.valueOf and Float.valueOf throw NumberFormatException if the stored setting
			// text is not numeric.
			DataStream_STD.weight = Integer.valueOf(carSetting.getCarTotalWeightValue());
			//实时车速显示和实际车速的比率
			DebugInfo.debugLog("calc","OBDGraphicActivity.setCarParamer之前：DataStream_STD.speedAdjustment=="+DataStream_STD.speedAdjustment );
			DataStream_STD.speedAdjustment = Float.valueOf(carSetting.getCarSpeedParameterValue());
			DebugInfo.debugLog("calc","OBDGraphicActivity.setCarParamer之后：DataStream_STD.speedAdjustment=="+DataStream_STD.speedAdjustment );
			// Live speed starts at 0 for the tests opened from here.
			DataStream_STD.currentSpeed = 0;
		}		
		mSpeedIntent = new Intent(this, OBDTestSpeedActivity.class);			
		mAccelerationIntent = new Intent(this, OBDTestAccelerationActivity.class);
		setupIntent();
		mRbSpeed = (RadioButton)findViewById(R.id.radio_test_button0);
		mRbSpeed.setText(TextString.acceDeceTest);
		mRbSpeed.setChecked(true);
		mRbAcceleration  = (RadioButton)findViewById(R.id.radio_test_button1);
		mRbAcceleration.setText(TextString.zeroTo400AcceTest);
		// White marks the checked button, matching the first tab, which TabHost makes current when
		// it is added.
		setRadioButtonColor(Color.WHITE, Color.GRAY);
		mRbSpeed.setOnCheckedChangeListener(this);
		mRbAcceleration.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 点击标题（点击RadioButton）的时候，切换到对应的标签页
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Calls with isChecked false are ignored, so only the newly checked button switches the
		// tab.
		if (isChecked) 
		{
			switch (buttonView.getId()) 
			{
			case R.id.radio_test_button0:
				mTabHost.setCurrentTabByTag("A_TAB");
				setRadioButtonColor(Color.WHITE , Color.GRAY ); 
				break;
			case R.id.radio_test_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				setRadioButtonColor(Color.GRAY,	Color.WHITE );
				break;			
			}
		}
	}
	
	private void setupIntent() 
	{
		mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;		
		// These tags must match the ones onCheckedChanged passes to setCurrentTabByTag.
		localTabHost.addTab(buildTabSpec("A_TAB", TextString.acceDeceTest,R.drawable.tab4, mSpeedIntent));
		localTabHost.addTab(buildTabSpec("B_TAB", TextString.zeroTo400AcceTest,R.drawable.tab5, mAccelerationIntent));
	}

	/**
	 * Builds a tab whose indicator shows the label and icon, and whose content is the given
	 * activity intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon, Intent content)
	{
		return mTabHost.newTabSpec(tag)
		.setIndicator(resLabel, getResources().getDrawable(resIcon))
		.setContent(content);
	}

	public void setRadioButtonColor(int a,int b){
		mRbSpeed.setTextColor(a);
		mRbAcceleration.setTextColor(b);
	}
}
