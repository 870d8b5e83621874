/*
 * Holds three alarm thresholds, for water temperature, speed and fatigue, loaded once in the
 * constructor from the car settings DAO; the setters can override them afterwards.
 */
package com.bridavan.alarm;

import com.bridavan.entity.CarSettingUnit;
import com.ralmezo.ui.OBDReadAllData;

/**
 * @ClassName: AlarmEntity
 * @description: 报警阀值实体
 */
public class AlarmEntity {

	private int waterAlarm;
	private int speedAlarm;
	private long fatgureAlarm;
	
	public AlarmEntity(){
	
		CarSettingUnit mCarSettingUnit = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit();
		// With no stored settings, all three thresholds stay at 0.
		if(mCarSettingUnit != null)
		{
			waterAlarm = mCarSettingUnit.getCarWaterHighAlarmParameter();
			speedAlarm = mCarSettingUnit.getCarSpeedDriveAlarmParameter();
			// The stored fatigue value is multiplied by 60 before keeping it; for example, 120
			// becomes 7200.
			fatgureAlarm = mCarSettingUnit.getCarFatigueAlarmParameter() * 60;
		}
		
	}

	public void setWaterAlarm(int waterAlarm) {
		this.waterAlarm = waterAlarm;
	}

	public void setSpeedAlarm(int speedAlarm) {
		this.speedAlarm = speedAlarm;
	}

	public void setFatgureAlarm(long fatgureAlarm) {
		this.fatgureAlarm = fatgureAlarm;
	}

	/**
	 * @return the waterAlarm
	 */
	public int getWaterAlarm() {
		return waterAlarm;
	}

	/**
	 * @return the speedAlarm
	 */
	public int getSpeedAlarm() {
		return speedAlarm;
	}

	/**
	 * @return the fatgureAlarm
	 */
	public long getFatgureAlarm() {
		return fatgureAlarm;
	}
	
	
	
	
}
