/*
 * Keeps cruise setting records in the carCruiseSeting table, keyed by carInfoFlag, through the
 * inherited mBaseDBDAO handle. Each record holds five quantities (rpm, driving time, mileage,
 * average speed, average fuel consumption), and each quantity has a value, an ID and a unit
 * column, giving fifteen columns besides the flag. findCarCruise reads a record into a new entity,
 * insertCarCruise creates one, updateCarCruise rewrites the fifteen columns in place and
 * delCarCruise removes rows. All four select by the flag.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardCruiseSetting;

public class OBDCarMyHDashBoardCruiseSetingDAO extends BaseDBDAO {

	/**
	 * Returns a fresh entity built from the first row whose carInfoFlag matches, or null when none
	 * does. The caller's info object is only read for its flag and is left unchanged. The flag is
	 * not copied into the result, so a caller that needs it on the returned object must set it
	 * again.
	 */
	public CarMyHDashBoardCruiseSetting findCarCruise(
			CarMyHDashBoardCruiseSetting info) {
		CarMyHDashBoardCruiseSetting carinfo = null;
		Cursor mCursor = mBaseDBDAO.query("carCruiseSeting", null,
				"carInfoFlag = ?", new String[] { info
						.getCarInfoFlag() }, null, null, null);
		int cont = mCursor.getCount();
		// getCount guards the read: with zero rows the cursor is never moved, carinfo stays null,
		// and the cursor is still closed below.
		if (cont > 0) {
			carinfo = new CarMyHDashBoardCruiseSetting();
			// The cursor starts before the first row, so moveToNext is needed before any
			// getString. Only this first row is read, even if more rows share the flag.
			mCursor.moveToNext();
			carinfo.setCruiseRpm(mCursor.getString(mCursor
					.getColumnIndex("cruiseRpm")));
			carinfo.setCruiseCarDriverTime(mCursor.getString(mCursor
					.getColumnIndex("cruiseCarDriverTime")));
			carinfo.setCruiseMileage(mCursor.getString(mCursor
					.getColumnIndex("cruiseMileage")));
			carinfo.setCruiseAverageSpeed(mCursor.getString(mCursor
					.getColumnIndex("cruiseAverageSpeed")));
			carinfo.setCruiseAverageFuelConsumption(mCursor.getString(mCursor
					.getColumnIndex("cruiseAverageFuelConsumption")));
			carinfo.setCruiseRpmID(mCursor.getString(mCursor
					.getColumnIndex("cruiseRpmID")));
			carinfo.setCruiseCarDriverTimeID(mCursor.getString(mCursor
					.getColumnIndex("cruiseCarDriverTimeID")));
			carinfo.setCruiseMileageID(mCursor.getString(mCursor
					.getColumnIndex("cruiseMileageID")));
			carinfo.setCruiseAverageSpeedID(mCursor
					.getString(mCursor
							.getColumnIndex("cruiseAverageSpeedID")));
			carinfo.setCruiseAverageFuelConsumptionID(mCursor
					.getString(mCursor
							.getColumnIndex("cruiseAverageFuelConsumptionID")));
			carinfo.setCruiseRpmUnit(mCursor.getString(mCursor
					.getColumnIndex("cruiseRpmUnit")));
			carinfo.setCruiseCarDriverTimeUnit(mCursor
					.getString(mCursor
							.getColumnIndex("cruiseCarDriverTimeUnit")));
			carinfo.setCruiseMileageUnit(mCursor.getString(mCursor
					.getColumnIndex("cruiseMileageUnit")));
			carinfo.setCruiseAverageSpeedUnit(mCursor
					.getString(mCursor
							.getColumnIndex("cruiseAverageSpeedUnit")));
			carinfo.setCruiseAverageFuelConsumptionUnit(mCursor
					.getString(mCursor
							.getColumnIndex("cruiseAverageFuelConsumptionUnit")));

		}
		mCursor.close();
		return carinfo;
	}

	/**
	 * Creates a new row holding all fifteen columns plus carInfoFlag. Nothing prevents a second
	 * row under the same flag, and findCarCruise reads just one of them. Returns true when insert
	 * returns a positive value.
	 */
	public boolean insertCarCruise(CarMyHDashBoardCruiseSetting info) {
		ContentValues map = new ContentValues();
		map.put("cruiseRpm", info.getCruiseRpm());
		map.put("cruiseCarDriverTime", info
				.getCruiseCarDriverTime());
		map.put("cruiseMileage", info.getCruiseMileage());
		map.put("cruiseAverageSpeed", info.getCruiseAverageSpeed());
		map.put("cruiseAverageFuelConsumption", info
				.getCruiseAverageFuelConsumption());
		map.put("cruiseRpmID", info.getCruiseRpmID());
		map.put("cruiseCarDriverTimeID", info
				.getCruiseCarDriverTimeID());
		map.put("cruiseMileageID", info.getCruiseMileageID());
		map.put("cruiseAverageSpeedID", info
				.getCruiseAverageSpeedID());
		map.put("cruiseAverageFuelConsumptionID", info
				.getCruiseAverageFuelConsumptionID());
		map.put("cruiseRpmUnit", info.getCruiseRpmUnit());
		map.put("cruiseCarDriverTimeUnit", info
				.getCruiseCarDriverTimeUnit());
		map.put("cruiseMileageUnit", info.getCruiseMileageUnit());
		map.put("cruiseAverageSpeedUnit", info
				.getCruiseAverageSpeedUnit());
		map.put("cruiseAverageFuelConsumptionUnit", info
				.getCruiseAverageFuelConsumptionUnit());
		map.put("carInfoFlag", info.getCarInfoFlag());
		return mBaseDBDAO.insert("carCruiseSeting", null, map) > 0;
	}

	/**
	 * Deletes all rows under info's flag; returns true if any were removed.
	 */
	public boolean delCarCruise(CarMyHDashBoardCruiseSetting info) {
		int count = mBaseDBDAO.delete("carCruiseSeting", "carInfoFlag = ?",
				new String[] { info.getCarInfoFlag() });
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rewrites the same fifteen columns as insertCarCruise on every row with info's flag.
	 * carInfoFlag is left out of the values, so the key itself never changes. When no row has the
	 * flag, update creates nothing and the method returns false; insertCarCruise is the method
	 * that creates the row.
	 */
	public boolean updateCarCruise(CarMyHDashBoardCruiseSetting info) {
		ContentValues map = new ContentValues();
		map.put("cruiseRpm", info.getCruiseRpm());
		map.put("cruiseCarDriverTime", info
				.getCruiseCarDriverTime());
		map.put("cruiseMileage", info.getCruiseMileage());
		map.put("cruiseAverageSpeed", info.getCruiseAverageSpeed());
		map.put("cruiseAverageFuelConsumption", info
				.getCruiseAverageFuelConsumption());
		map.put("cruiseRpmID", info.getCruiseRpmID());
		map.put("cruiseCarDriverTimeID", info
				.getCruiseCarDriverTimeID());
		map.put("cruiseMileageID", info.getCruiseMileageID());
		map.put("cruiseAverageSpeedID", info
				.getCruiseAverageSpeedID());
		map.put("cruiseAverageFuelConsumptionID", info
				.getCruiseAverageFuelConsumptionID());
		map.put("cruiseRpmUnit", info.getCruiseRpmUnit());
		map.put("cruiseCarDriverTimeUnit", info
				.getCruiseCarDriverTimeUnit());
		map.put("cruiseMileageUnit", info.getCruiseMileageUnit());
		map.put("cruiseAverageSpeedUnit", info
				.getCruiseAverageSpeedUnit());
		map.put("cruiseAverageFuelConsumptionUnit", info
				.getCruiseAverageFuelConsumptionUnit());
		int count = mBaseDBDAO.update("carCruiseSeting", map,
				"carInfoFlag = ?", new String[] { info.getCarInfoFlag() });
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
}
