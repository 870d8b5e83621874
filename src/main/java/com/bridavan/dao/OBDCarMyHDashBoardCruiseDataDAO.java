/*
 * Stores and reads cruise records in the carCruise table through the inherited mBaseDBDAO handle.
 * Rows are grouped by carInfoFlag and told apart by carSaveTime. findAllCarCruiseDataSaveTime
 * lists the save times under one flag, and findCarCruiseData then loads the full row for one of
 * those times. insertCarCruiseData writes a new row, and the two delete methods remove rows either
 * by flag or by save time. Each read closes its cursor before it returns.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardCruiseData;

import java.util.ArrayList;
import java.util.List;

public class OBDCarMyHDashBoardCruiseDataDAO extends BaseDBDAO {

	/**
	 * Returns one entity per carCruise row whose carInfoFlag equals info's flag, with only
	 * carSaveTime filled in. With no match the list is empty rather than null. Only the
	 * carSaveTime column is fetched, so the other fields of the returned entities are not set
	 * here; findCarCruiseData is what loads a full row for one of these times.
	 */
	public List<CarMyHDashBoardCruiseData> findAllCarCruiseDataSaveTime(
			CarMyHDashBoardCruiseData info) {
		List<CarMyHDashBoardCruiseData> list = new ArrayList<CarMyHDashBoardCruiseData>();
		Cursor mCursor = mBaseDBDAO.query("carCruise",
				new String[] { "carSaveTime" }, "carInfoFlag = ?",
				new String[] { info.getCarInfoFlag()}, null, null, null);
		while (mCursor.moveToNext()) {
			CarMyHDashBoardCruiseData carinfo = new CarMyHDashBoardCruiseData();
			carinfo.setCarSaveTime(mCursor.getString(mCursor
					.getColumnIndex("carSaveTime")));
			list.add(carinfo);
		}
		mCursor.close();
		return list;
	}

	/**
	 * Fills the passed info object in place and returns that same object, so the caller's instance
	 * is changed. If several rows share the save time, only the first one is read. The entity's
	 * ...Value properties come from the ...Data columns and its ...Name properties from the
	 * ...Value columns, mirroring insertCarCruiseData, so any change to one mapping must be made
	 * in both methods.
	 */
	public CarMyHDashBoardCruiseData findCarCruiseData(
			CarMyHDashBoardCruiseData info) {
		Cursor mCursor = mBaseDBDAO.query("carCruise", null,
				"carSaveTime = ?",
				new String[] { info.getCarSaveTime() }, null, null, null);

		// With no row for this save time, null is returned.
		if (!mCursor.moveToNext()) {
			mCursor.close();
			return null;
		}
		info.setCruiseRpmValue(mCursor.getString(mCursor
				.getColumnIndex("cruiseRpmData")));
		info.setCruiseCarDriverTimeValue(mCursor.getString(mCursor
				.getColumnIndex("cruiseCarDriverTimeData")));
		info.setCruiseMileageValue(mCursor.getString(mCursor
				.getColumnIndex("cruiseMileageData")));
		info.setCruiseAverageSpeedValue(mCursor.getString(mCursor
				.getColumnIndex("cruiseAverageSpeedData")));
		info.setCruiseAverageFuelConsumptionValue(mCursor.getString(mCursor
				.getColumnIndex("cruiseAverageFuelConsumptionData")));
		info.setCruiseRpmUnit(mCursor.getString(mCursor
				.getColumnIndex("cruiseRpmUnit")));
		info.setCruiseCarDriverTimeUnit(mCursor.getString(mCursor
				.getColumnIndex("cruiseCarDriverTimeUnit")));
		info.setCruiseMileageUnit(mCursor.getString(mCursor
				.getColumnIndex("cruiseMileageUnit")));
		info.setCruiseAverageSpeedUnit(mCursor.getString(mCursor
				.getColumnIndex("cruiseAverageSpeedUnit")));
		info.setCruiseAverageFuelConsumptionUnit(mCursor.getString(mCursor
				.getColumnIndex("cruiseAverageFuelConsumptionUnit")));
		info.setCruiseRpmName(mCursor.getString(mCursor
				.getColumnIndex("cruiseRpmValue")));
		info.setCruiseCarDriverTimeName(mCursor.getString(mCursor
				.getColumnIndex("cruiseCarDriverTimeValue")));
		info.setCruiseMileageName(mCursor.getString(mCursor
				.getColumnIndex("cruiseMileageValue")));
		info.setCruiseAverageSpeedName(mCursor.getString(mCursor
				.getColumnIndex("cruiseAverageSpeedValue")));
		info.setCruiseAverageFuelConsumptionName(mCursor.getString(mCursor
				.getColumnIndex("cruiseAverageFuelConsumptionValue")));
		// carInfoFlag is copied back too, so the returned object carries the flag of the row
		// found, not whatever the caller had set.
		info.setCarInfoFlag(mCursor.getString(mCursor
				.getColumnIndex("carInfoFlag")));
		mCursor.close();
		return info;
	}

	/**
	 * Writes every value, name and unit, together with carSaveTime and carInfoFlag, into a new
	 * carCruise row. There is no check for an existing row with the same save time. The result is
	 * true only when insert returns a positive value.
	 */
	public boolean insertCarCruiseData(CarMyHDashBoardCruiseData info) {
		ContentValues map = new ContentValues();
		map.put("cruiseRpmData", info.getCruiseRpmValue());
		map.put("cruiseCarDriverTimeData",
				info.getCruiseCarDriverTimeValue());
		map.put("cruiseMileageData",
				info.getCruiseMileageValue());
		map.put("cruiseAverageSpeedData",
				info.getCruiseAverageSpeedValue());
		map.put("cruiseAverageFuelConsumptionData",
				info.getCruiseAverageFuelConsumptionValue());
		map.put("cruiseRpmValue", info.getCruiseRpmName());
		map.put("cruiseCarDriverTimeValue", info
				.getCruiseCarDriverTimeName());
		map.put("cruiseMileageValue", info.getCruiseMileageName());
		map.put("cruiseAverageSpeedValue", info
				.getCruiseAverageSpeedName());
		map.put("cruiseAverageFuelConsumptionValue", info
				.getCruiseAverageFuelConsumptionName());
		map.put("cruiseRpmUnit", info.getCruiseRpmUnit());
		map.put("cruiseCarDriverTimeUnit", info
				.getCruiseCarDriverTimeUnit());
		map.put("cruiseMileageUnit", info.getCruiseMileageUnit());
		map.put("cruiseAverageSpeedUnit", info
				.getCruiseAverageSpeedUnit());
		map.put("cruiseAverageFuelConsumptionUnit", info
				.getCruiseAverageFuelConsumptionUnit());
		map.put("carSaveTime", info.getCarSaveTime());
		map.put("carInfoFlag", info.getCarInfoFlag());
		return mBaseDBDAO.insert("carCruise", null, map) > 0;
	}

	/**
	 * Removes every carCruise row under info's flag, across all save times, and returns true when
	 * at least one row was deleted.
	 */
	public boolean delCarCruiseData(CarMyHDashBoardCruiseData info) {
		int count = mBaseDBDAO.delete("carCruise", "carInfoFlag = ?",
				new String[] { info.getCarInfoFlag()});
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Removes every row stored under info's save time, whatever its flag; returns false when none
	 * matched.
	 */
	public boolean delCarCruiseDataByTime(CarMyHDashBoardCruiseData info) {
		int count = mBaseDBDAO.delete("carCruise", "carSaveTime = ?",
				new String[] { info.getCarSaveTime()});
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
}
