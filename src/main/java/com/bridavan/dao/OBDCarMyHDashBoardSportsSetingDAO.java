/*
 * Reads, inserts, updates and deletes one car's dashboard sport-setting row in the carSportsSeting
 * table, keyed by the carInfoFlag string of the passed entity. A row holds fifteen string columns:
 * values, IDs and units for each of rpm, speed, fuel consumption, coolant temperature and
 * acceleration. Every method works through the mBaseDBDAO handle inherited from BaseDBDAO, and the
 * boolean methods compare the returned row id or affected-row count with zero. A null from
 * findCarSports means no row exists for that flag, and in that case updateCarSports changes
 * nothing and returns false.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardSportSetting;

/**
 * 运 动
 * 
 */
public class OBDCarMyHDashBoardSportsSetingDAO extends BaseDBDAO {
	
	/**
	 * 查找运动表设置信息
	 * 
	 * @return CarSports 表内对象
	 */
	public CarMyHDashBoardSportSetting findCarSports(CarMyHDashBoardSportSetting carSports) {

		// Stays null unless a row matches the flag, so the caller has to null-check the result.
		CarMyHDashBoardSportSetting carSports2 = null;

		// Only getCarInfoFlag() is read from the argument, and the null columns argument selects
		// every column.
		Cursor cursor = mBaseDBDAO.query("carSportsSeting", null, "carInfoFlag = ?",
				new String[]{carSports.getCarInfoFlag()}, null, null, null);

		// When several rows share the flag, only the first is read; when none match, the method
		// goes straight to closing the cursor.
		if (cursor.getCount() > 0) {
			carSports2 = new CarMyHDashBoardSportSetting();
			// Moves from before the first row onto it; the getCount() check above means a row is
			// there.
			cursor.moveToNext();

			// Each value is fetched by column name as a string and handed to the entity unchanged.
			carSports2.setSportsRpm(cursor.getString(cursor.getColumnIndex("sportsRpm")));
			carSports2.setSportsSpeed(cursor.getString(cursor.getColumnIndex("sportsSpeed")));
			carSports2.setSportsFuelConsumption(cursor.getString(cursor.getColumnIndex("sportsFuelConsumption")));
			carSports2.setSportsCoolantTemerture(cursor.getString(cursor.getColumnIndex("sportsCoolantTemerture")));
			carSports2.setSportsAcceleration(cursor.getString(cursor.getColumnIndex("sportsAcceleration")));

			// The five ID columns are copied the same way as the values.
			carSports2.setSportsRpmID(cursor.getString(cursor.getColumnIndex("sportsRpmID")));
			carSports2.setSportsSpeedID(cursor.getString(cursor.getColumnIndex("sportsSpeedID")));
			carSports2.setSportsFuelConsumptionID(cursor.getString(cursor.getColumnIndex("sportsFuelConsumptionID")));				
			carSports2.setSportsCoolantTemertureID(cursor.getString(cursor.getColumnIndex("sportsCoolantTemertureID")));
			carSports2.setSportsAccelerationID(cursor.getString(cursor.getColumnIndex("sportsAccelerationID")));				

			// The units are copied too, but carInfoFlag is never set on the result, so the
			// returned object lacks the key it was found by.
			carSports2.setSportsRpmUnit(cursor.getString(cursor.getColumnIndex("sportsRpmUnit")));
			carSports2.setSportsSpeedUnit(cursor.getString(cursor.getColumnIndex("sportsSpeedUnit")));
			carSports2.setSportsFuelConsumptionUnit(cursor.getString(cursor.getColumnIndex("sportsFuelConsumptionUnit")));				
			carSports2.setSportsCoolantTemertureUnit(cursor.getString(cursor.getColumnIndex("sportsCoolantTemertureUnit")));
			carSports2.setSportsAccelerationUnit(cursor.getString(cursor.getColumnIndex("sportsAccelerationUnit")));
		}
		// Reached on both paths, so the cursor is closed whether or not a row was found.
		cursor.close();
		return carSports2;
	}

	/**
	 * 新增运动表设置信息
	 * 
	 * @param carSports
	 * @return 
	 */
	public boolean insertCarSports(CarMyHDashBoardSportSetting carSports) {

		// A new ContentValues per call; besides the fifteen setting columns, carInfoFlag is
		// written so the row is tied to its car.
		ContentValues initialValues = new ContentValues();
	// 新增车辆运动
		initialValues.put("sportsRpm", carSports.getSportsRpm());
		initialValues.put("sportsSpeed ", carSports.getSportsSpeed());
		initialValues.put("sportsFuelConsumption", carSports.getSportsFuelConsumption());
		initialValues.put("sportsCoolantTemerture", carSports.getSportsCoolantTemerture());
		initialValues.put("sportsAcceleration", carSports.getSportsAcceleration());		
		initialValues.put("sportsRpmID", carSports.getSportsRpmID());
		initialValues.put("sportsSpeedID", carSports.getSportsSpeedID());
		initialValues.put("sportsFuelConsumptionID", carSports.getSportsFuelConsumptionID());		
		initialValues.put("sportsCoolantTemertureID", carSports.getSportsCoolantTemertureID());
		initialValues.put("sportsAccelerationID", carSports.getSportsAccelerationID());		
		initialValues.put("sportsRpmUnit", carSports.getSportsRpmUnit());
		initialValues.put("sportsSpeedUnit", carSports.getSportsSpeedUnit());
		initialValues.put("sportsFuelConsumptionUnit", carSports.getSportsFuelConsumptionUnit());		
		initialValues.put("sportsCoolantTemertureUnit", carSports.getSportsCoolantTemertureUnit());
		initialValues.put("sportsAccelerationUnit", carSports.getSportsAccelerationUnit());		
		// The key is written only here; updateCarSports uses it as the where argument instead of a
		// column value.
		initialValues.put("carInfoFlag", carSports.getCarInfoFlag());

		// No lookup is made first, so a row may already exist for this flag; a positive return
		// from insert counts as success.
		return mBaseDBDAO.insert("carSportsSeting", null, initialValues) > 0;
	}

	/**
	 * 删除运动表设置信息
	 * 
	 * @param carSports
	 * @return
	 */
	public boolean delCarSports(CarMyHDashBoardSportSetting carSports) {

		// Removes every row with this carInfoFlag and returns true if at least one went, so a
		// second call for the same flag returns false.
		return mBaseDBDAO.delete("carSportsSeting", "carInfoFlag = ?", new String[]{carSports.getCarInfoFlag()}) > 0;

	}

	/**
	 * 更新运动表设置信息
	 * 
	 * @param carSports
	 * @return
	 */
	public boolean updateCarSports(CarMyHDashBoardSportSetting carSports) {
		// Carries the same setting columns as the insert but not carInfoFlag, which keeps its
		// stored value.
		ContentValues carSportsValues = new ContentValues();
		// 更新车辆运动
		carSportsValues.put("sportsRpm", carSports.getSportsRpm());
		carSportsValues.put("sportsSpeed ", carSports.getSportsSpeed());
		carSportsValues.put("sportsFuelConsumption", carSports.getSportsFuelConsumption());
		carSportsValues.put("sportsCoolantTemerture", carSports.getSportsCoolantTemerture());
		carSportsValues.put("sportsAcceleration", carSports.getSportsAcceleration());		
		carSportsValues.put("sportsRpmID", carSports.getSportsRpmID());
		carSportsValues.put("sportsSpeedID", carSports.getSportsSpeedID());
		carSportsValues.put("sportsFuelConsumptionID", carSports.getSportsFuelConsumptionID());		
		carSportsValues.put("sportsCoolantTemertureID", carSports.getSportsCoolantTemertureID());
		carSportsValues.put("sportsAccelerationID", carSports.getSportsAccelerationID());		
		carSportsValues.put("sportsRpmUnit", carSports.getSportsRpmUnit());
		carSportsValues.put("sportsSpeedUnit", carSports.getSportsSpeedUnit());
		carSportsValues.put("sportsFuelConsumptionUnit", carSports.getSportsFuelConsumptionUnit());		
		carSportsValues.put("sportsCoolantTemertureUnit", carSports.getSportsCoolantTemertureUnit());
		carSportsValues.put("sportsAccelerationUnit", carSports.getSportsAccelerationUnit());		
		// Returns true only when a row with this flag existed; for a car never inserted, 0 rows
		// are affected and the result is false.
		return mBaseDBDAO.update("carSportsSeting", carSportsValues, "carInfoFlag = ?",
				new String[]{carSports.getCarInfoFlag()}) > 0;
	}
}
