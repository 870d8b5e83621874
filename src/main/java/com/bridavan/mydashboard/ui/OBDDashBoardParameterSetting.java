/*
 * Resets the dashboard's trip accumulators in DataStream_STD on every setDashBoardParameters call.
 * Only while CurrentData.isEnterSucc is set does it also rebuild the shared mapInfo with empty
 * values, resolve distance, speed and fuel unit strings, and write a header line through the file
 * manager.
 */
package com.bridavan.mydashboard.ui;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.OBDUiActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

// 我的仪表数据流初始化，主要是一些 状态检测和数据保存时要用到的一些参数或者数据
public class OBDDashBoardParameterSetting {

	private String carInfoFlag;

	public OBDDashBoardParameterSetting(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}

	
	/**
	 * Static, so the rebuilt map is shared by all instances; while isEnterSucc is false it keeps
	 * its previous contents.
	 */
	public static HashMap<String, String> mapInfo;
	
	public boolean isStopAlarm = false;
	public boolean isStartAlarm = true;

	public void setDashBoardParameters(){
		// 启动我的仪表时候需要重置到默认的一些参数
		if (CurrentData.isEnterSucc) {
			mapInfo = new HashMap<String, String>();
			mapInfo.put("CarDriveTime", "");
			mapInfo.put("CarDriveDistance", "");
			mapInfo.put("CarAverageFuelConsumption", "");
			mapInfo.put("CarAverageSpeed", "");
			
			try {
				// An encoding failure stops at the failing call, leaving that unit field and the
				// ones after it unchanged.
				distanceUnitMap = CurrentData.unitChoose(TextString.Km);
				speedUnitMap = CurrentData.unitChoose(TextString.Km_h);
				fuelUnitMap = CurrentData.unitChoose(TextString.L_100Km);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				OBDUiActivity.mFileManager.outWriter("MyDashboard\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs whatever the connection state; isGetStartTime makes the start time get captured
		// again after the counters are zeroed.
		DataStream_STD.isGetStartTime = true;
		DataStream_STD._distance = 0.00f;
		DataStream_STD.distance = 0.00f;
		DataStream_STD.lastTime = 0;
		DataStream_STD.startTime = 0;
		DataStream_STD._fuelConsumption = 0.00f;
		DataStream_STD.fuelConsumption = 0.00f;
	}

	// 单位集合
	private String distanceUnitMap;// 行驶距离单位
	private String speedUnitMap;// 车辆行驶速度单位
	private String fuelUnitMap;// 车辆平均油耗单位
}
