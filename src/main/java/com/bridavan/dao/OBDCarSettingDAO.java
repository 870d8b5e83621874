/*
 * Persists per-car parameter settings in the carSetting table, keyed by carInfoFlag. Each row
 * holds three string values (total weight, fuel consumption, speed) and three numeric parameters,
 * read back as an int and two floats. A null from findCarSetting means no row exists for the flag,
 * and in that case updateCarSetting changes nothing and returns false.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarSetting;

public class OBDCarSettingDAO extends BaseDBDAO {

	
	//查找车辆参数信息
	public CarSetting findCarSetting(CarSetting cs){
		
		// Stays null when no row matches the flag.
		CarSetting carSetting = null;
		
		Cursor cursor = mBaseDBDAO.query("carSetting", null,"carInfoFlag = ?", new String[]{ cs.getCarInfoFlag()}, null, null, null);

		if (cursor.getCount() > 0) {
			
			carSetting = new CarSetting();
			// Moves onto the first row, which getCount() showed exists; further rows for the same
			// flag are ignored.
			cursor.moveToNext();
			 
			carSetting.setCarTotalWeightValue(cursor.getString(cursor.getColumnIndex("carTotalWeightValue")));
			carSetting.setCarFuelConsumptionParameterValue(cursor.getString(cursor.getColumnIndex("carFuelConsumptionParameterValue")));
			carSetting.setCarSpeedParameterValue(cursor.getString(cursor.getColumnIndex("carSpeedParameterValue")));
			
			// The weight parameter is read as an int and the other two parameters as floats.
			carSetting.setCarTotalWeightParameter(cursor.getInt(cursor.getColumnIndex("carTotalWeightParameter")));
			carSetting.setCarFuelConsumptionParameterParameter(cursor.getFloat(cursor.getColumnIndex("carFuelConsumptionParameterParameter")));
			carSetting.setCarCarSpeedParameter(cursor.getFloat(cursor.getColumnIndex("carCarSpeedParameter")));
			
		}
		cursor.close();
		
		
		
		// carInfoFlag is not copied into the result.
		return carSetting;
	}
	
	
	//新增车辆参数
	public boolean insertCarSetting(CarSetting cs){
		ContentValues carSettingValues = new ContentValues();
		
		carSettingValues.put("carTotalWeightValue", cs.getCarTotalWeightValue());
		carSettingValues.put("carFuelConsumptionParameterValue", cs.getCarFuelConsumptionParameterValue());
		carSettingValues.put("carSpeedParameterValue", cs.getCarSpeedParameterValue());
		
		carSettingValues.put("carTotalWeightParameter", cs.getCarTotalWeightParameter());
		carSettingValues.put("carFuelConsumptionParameterParameter", cs.getCarFuelConsumptionParameterParameter());
		carSettingValues.put("carCarSpeedParameter", cs.getCarCarSpeedParameter());
		
		// Only the insert writes carInfoFlag; the update and delete use it as the row selector.
		carSettingValues.put("carInfoFlag", cs.getCarInfoFlag());
		
		
		return mBaseDBDAO.insert("carSetting", null, carSettingValues) > 0;
	}
	//删除车辆参数信息
	public boolean delCarSetting(CarSetting cs){
		// Deletes all rows for the car and returns true if at least one was removed.
		return mBaseDBDAO.delete("carSetting", "carInfoFlag = ?", new String[]{ cs.getCarInfoFlag()}) > 0 ;
		
	}
	//更新车辆参数信息
	public boolean updateCarSetting(CarSetting cs){
		ContentValues carSettingValues = new ContentValues();
		
		carSettingValues.put("carTotalWeightValue", cs.getCarTotalWeightValue());
		carSettingValues.put("carFuelConsumptionParameterValue", cs.getCarFuelConsumptionParameterValue());
		carSettingValues.put("carSpeedParameterValue", cs.getCarSpeedParameterValue());
		
		carSettingValues.put("carTotalWeightParameter", cs.getCarTotalWeightParameter());
		carSettingValues.put("carFuelConsumptionParameterParameter", cs.getCarFuelConsumptionParameterParameter());
		carSettingValues.put("carCarSpeedParameter", cs.getCarCarSpeedParameter());
		
		
		// Rewrites all six setting columns of every row with this flag, and returns false when no
		// such row exists.
		return mBaseDBDAO.update("carSetting", carSettingValues,"carInfoFlag = ?",  new String[]{ cs.getCarInfoFlag()}) > 0;
	}
}
