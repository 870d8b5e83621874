/*
 * Keeps per-trip records in the carPath table, storing start and end time, drive time, distance,
 * average fuel consumption and average speed as strings. A single trip is addressed by
 * carSaveTime, while a car's trips as a group are addressed by carInfoFlag. So delCarPath clears
 * all of one car's trips, and delCarPathByTime removes a single trip. Lookups and updates go by
 * carSaveTime alone.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarPath;

public class OBDCarPathDAO extends BaseDBDAO {

	/**
	 * 查找车辆行程详细信息
	 * 
	 * @param carPath
	 * @return
	 */
	public CarPath findCarPath(CarPath carPath) {
		// Created up front, so the method never returns null.
		CarPath carPath2 = new CarPath();
		
		Cursor cursor = mBaseDBDAO.query("carPath", null,"carSaveTime = ?", new String[]{carPath.getCarSaveTime()}, null, null, null);
		// Reads the first row for that save time without checking the cursor's count; any further
		// rows with the same time are ignored.
		cursor.moveToNext();
		carPath2.setCarStartTime(cursor.getString(cursor.getColumnIndex("carStartTime")));
		carPath2.setCarEndTime(cursor.getString(cursor.getColumnIndex("carEndTime")));
		carPath2.setCarDirveTime(cursor.getString(cursor.getColumnIndex("carDirveTime")));
		carPath2.setCarDirveDistance(cursor.getString(cursor.getColumnIndex("carDirveDistance")));
		carPath2.setCarAverageFuelConsumption(cursor.getString(cursor.getColumnIndex("carAverageFuelConsumption")));
		carPath2.setCarAverageSpeed(cursor.getString(cursor.getColumnIndex("carAverageSpeed")));
		// carInfoFlag is copied back, but carSaveTime is not set on the result.
		carPath2.setCarInfoFlag(cursor.getString(cursor.getColumnIndex("carInfoFlag")));
		cursor.close();

		return carPath2;
	}
	
	
	/**
	 * 新增车辆行程信息
	 * 
	 * @param carPath
	 * @return
	 */
	public boolean insertCarPath(CarPath carPath) {

		ContentValues carPathValues = new ContentValues();
		// 新增车辆行程信息
		carPathValues.put("carStartTime", carPath.getCarStartTime());
		carPathValues.put("carEndTime", carPath.getCarEndTime());
		carPathValues.put("carDirveTime", carPath.getCarDirveTime());
		carPathValues.put("carDirveDistance", carPath.getCarDirveDistance());
		carPathValues.put("carAverageFuelConsumption", carPath.getCarAverageFuelConsumption());
		carPathValues.put("carAverageSpeed", carPath.getCarAverageSpeed());
		carPathValues.put("carSaveTime", carPath.getCarSaveTime());
		// Both keys are written: carSaveTime for single-trip lookup, update and delete, and
		// carInfoFlag for per-car deletion.
		carPathValues.put("carInfoFlag", carPath.getCarInfoFlag());

		return mBaseDBDAO.insert("carPath", null, carPathValues) > 0;
	}

	/**
	 *更新车辆的行程信息
	 * 
	 * @param carPath
	 * @return
	 */
	public boolean updateCarPath(CarPath carPath) {

		ContentValues carPathValues = new ContentValues();
		// 更新车辆行程信息
		carPathValues.put("carStartTime", carPath.getCarStartTime());
		carPathValues.put("carEndTime", carPath.getCarEndTime());
		carPathValues.put("carDirveTime", carPath.getCarDirveTime());
		carPathValues.put("carDirveDistance", carPath.getCarDirveDistance());
		carPathValues.put("carAverageFuelConsumption", carPath.getCarAverageFuelConsumption());
		carPathValues.put("carAverageSpeed", carPath.getCarAverageSpeed());		
		// carInfoFlag is not among the updated columns, so the trip keeps the car it was inserted
		// under.
		carPathValues.put("carSaveTime", carPath.getCarSaveTime());

		// The where clause matches carSaveTime, the per-trip key, so only this trip is updated.
		return mBaseDBDAO.update("carPath", carPathValues, "carSaveTime = ?", new String[]{carPath.getCarSaveTime()}) > 0;
	}
	
	/**
	 * 删除车辆下所有行程
	 * 
	 * @param carPath
	 * @return
	 */
	public boolean delCarPath(CarPath carPath){
		 // Deletes every trip of the car and returns false if the car had none.
		 return mBaseDBDAO.delete("carPath", "carInfoFlag = ?", new String[]{carPath.getCarInfoFlag()}) > 0;
	}
	
	
	/**
	 * 删除某条车辆行程
	 * 
	 * @param carPath
	 * @return
	 */
	public boolean delCarPathByTime(CarPath carPath){
		 // Deletes only rows with this carSaveTime, leaving the car's other trips in place.
		 return mBaseDBDAO.delete("carPath", "carSaveTime = ?", new String[]{carPath.getCarSaveTime()}) > 0;
	}
	
}
