/*
 * Persists a four-slot custom setting in the carCustomSetting1 table, keyed by carInfoFlag,
 * through the inherited mBaseDBDAO handle. Each slot n has name, unit and ID columns ending in n,
 * mapped to the matching CarCustomSetting property. find builds a new entity, insert adds a row,
 * update rewrites the twelve slot columns and delete removes rows, each selecting by the flag.
 * CarCustomSetting also has slots 5 and 6, which this table neither reads nor writes.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCustomSetting;

public class OBDCarMyHDashBoardCustomSetting1DAO extends BaseDBDAO{
	
	/**
	 * Returns a new CarCustomSetting built from the first matching row, or null when there is
	 * none. The result gets slots 1 to 4 but not carInfoFlag, and info is only read for its flag.
	 */
	public CarCustomSetting findCarCustomSetting(CarCustomSetting info) {
		CarCustomSetting carinfo = null;
		Cursor mCursor = mBaseDBDAO.query("carCustomSetting1", null,
				"carInfoFlag = ?", new String[] { info
						.getCarInfoFlag()}, null, null, null);
		int cont = mCursor.getCount();
		if (cont > 0) {
			// moveToNext moves the cursor from before the first row onto the first row; without
			// it, getString would have no current row to read.
			mCursor.moveToNext();
			carinfo = new CarCustomSetting();
			carinfo.setCarCustomSettingName1(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingName1")));
			carinfo.setCarCustomSettingName2(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingName2")));
			carinfo.setCarCustomSettingName3(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingName3")));
			carinfo.setCarCustomSettingName4(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingName4")));
			carinfo.setCarCustomSettingUnit1(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit1")));
			carinfo.setCarCustomSettingUnit2(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit2")));
			carinfo.setCarCustomSettingUnit3(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit3")));
			carinfo.setCarCustomSettingUnit4(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit4")));
			carinfo.setCarCustomSettingID1(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID1")));
			carinfo.setCarCustomSettingID2(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID2")));
			carinfo.setCarCustomSettingID3(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID3")));
			carinfo.setCarCustomSettingID4(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID4")));
		}
		mCursor.close();
		return carinfo;
	}

	/**
	 * Inserts slots 1 to 4 with the flag as a new row and returns true when insert returns a
	 * positive value. A second call with the same flag adds another row rather than replacing the
	 * first.
	 */
	public boolean insertCarCustomSetting(CarCustomSetting info) {
		ContentValues map = new ContentValues();
		map.put("carCustomSettingName1", info
				.getCarCustomSettingName1());
		map.put("carCustomSettingName2", info
				.getCarCustomSettingName2());
		map.put("carCustomSettingName3", info
				.getCarCustomSettingName3());
		map.put("carCustomSettingName4", info
				.getCarCustomSettingName4());
		map.put("carCustomSettingUnit1", info
				.getCarCustomSettingUnit1());
		map.put("carCustomSettingUnit2", info
				.getCarCustomSettingUnit2());
		map.put("carCustomSettingUnit3", info
				.getCarCustomSettingUnit3());
		map.put("carCustomSettingUnit4", info
				.getCarCustomSettingUnit4());
		map.put("carCustomSettingID1", info
				.getCarCustomSettingID1());
		map.put("carCustomSettingID2", info
				.getCarCustomSettingID2());
		map.put("carCustomSettingID3", info
				.getCarCustomSettingID3());
		map.put("carCustomSettingID4", info
				.getCarCustomSettingID4());
		map.put("carInfoFlag", info.getCarInfoFlag());
		return mBaseDBDAO.insert("carCustomSetting1", null, map) > 0;
	}

	/**
	 * Removes all rows under info's flag; returns true when at least one was deleted.
	 */
	public boolean delCarCustomSetting(CarCustomSetting info) {
		int count = mBaseDBDAO.delete("carCustomSetting1",
				"carInfoFlag = ?", new String[] {info.getCarInfoFlag()});
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Writes slots 1 to 4 over every row with info's flag and leaves the flag column as it is.
	 * Returns false when no row matched, in which case nothing is written and
	 * insertCarCustomSetting is needed to create the row.
	 */
	public boolean updateCarCustomSetting(CarCustomSetting info) {
		ContentValues map = new ContentValues();
		map.put("carCustomSettingName1", info
				.getCarCustomSettingName1());
		map.put("carCustomSettingName2", info
				.getCarCustomSettingName2());
		map.put("carCustomSettingName3", info
				.getCarCustomSettingName3());
		map.put("carCustomSettingName4", info
				.getCarCustomSettingName4());
		map.put("carCustomSettingUnit1", info
				.getCarCustomSettingUnit1());
		map.put("carCustomSettingUnit2", info
				.getCarCustomSettingUnit2());
		map.put("carCustomSettingUnit3", info
				.getCarCustomSettingUnit3());
		map.put("carCustomSettingUnit4", info
				.getCarCustomSettingUnit4());
		map.put("carCustomSettingID1", info
				.getCarCustomSettingID1());
		map.put("carCustomSettingID2", info
				.getCarCustomSettingID2());
		map.put("carCustomSettingID3", info
				.getCarCustomSettingID3());
		map.put("carCustomSettingID4", info
				.getCarCustomSettingID4());
		int count = mBaseDBDAO.update("carCustomSetting1", map, "carInfoFlag = ?", new String[] { info.getCarInfoFlag()});
		if(count>0){
			return true;
		}else{
			return false;
		}
		
	}
}
