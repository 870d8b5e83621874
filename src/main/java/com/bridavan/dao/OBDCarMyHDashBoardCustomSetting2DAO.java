/*
 * Persists a six-slot custom setting in the carCustomSetting2 table, keyed by carInfoFlag, through
 * the inherited mBaseDBDAO handle. Slot n, from 1 to 6, is stored in the carCustomSettingNamen,
 * Unitn and IDn columns, giving eighteen columns besides the flag. It uses the same
 * CarCustomSetting entity as the carCustomSetting1 DAO, which stores only slots 1 to 4, so one
 * entity can be saved to either table. find, insert, update and delete all select rows by the
 * flag.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCustomSetting;

public class OBDCarMyHDashBoardCustomSetting2DAO extends BaseDBDAO{
	
	/**
	 * Returns a newly built entity from the first row whose flag matches info's, or null with no
	 * match. info itself is not changed, and the result carries the eighteen slot fields but no
	 * carInfoFlag.
	 */
	public CarCustomSetting findCarCustomSetting(CarCustomSetting info) {
		CarCustomSetting carinfo = null;
		Cursor mCursor = mBaseDBDAO.query("carCustomSetting2", null,
				"carInfoFlag = ?", new String[] { info
						.getCarInfoFlag()}, null, null, null);
		// With a count of zero the block is skipped, so carinfo stays null and the cursor is still
		// closed below.
		int cont = mCursor.getCount();
		if (cont > 0) {
			// The cursor starts before the first row; moveToNext places it on that row so the
			// reads below have data. Any further rows with the same flag are ignored.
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
			carinfo.setCarCustomSettingName5(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingName5")));
			carinfo.setCarCustomSettingName6(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingName6")));
			carinfo.setCarCustomSettingUnit1(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit1")));
			carinfo.setCarCustomSettingUnit2(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit2")));
			carinfo.setCarCustomSettingUnit3(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit3")));
			carinfo.setCarCustomSettingUnit4(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit4")));
			carinfo.setCarCustomSettingUnit5(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit5")));
			carinfo.setCarCustomSettingUnit6(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingUnit6")));
			carinfo.setCarCustomSettingID1(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID1")));
			carinfo.setCarCustomSettingID2(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID2")));
			carinfo.setCarCustomSettingID3(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID3")));
			carinfo.setCarCustomSettingID4(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID4")));
			carinfo.setCarCustomSettingID5(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID5")));
			carinfo.setCarCustomSettingID6(mCursor.getString(mCursor
					.getColumnIndex("carCustomSettingID6")));
		}
		// Closing here covers both the found and the not-found paths, so every call releases its
		// cursor before returning.
		mCursor.close();
		return carinfo;
	}

	/**
	 * Adds a new row with all six slots and the flag. There is no check for an existing row under
	 * that flag, so repeated calls create further rows, and findCarCustomSetting then reads only
	 * one of them. Returns true when insert returns a positive value.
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
		map.put("carCustomSettingName5", info
				.getCarCustomSettingName5());
		map.put("carCustomSettingName6", info
				.getCarCustomSettingName6());
		map.put("carCustomSettingUnit1", info
				.getCarCustomSettingUnit1());
		map.put("carCustomSettingUnit2", info
				.getCarCustomSettingUnit2());
		map.put("carCustomSettingUnit3", info
				.getCarCustomSettingUnit3());
		map.put("carCustomSettingUnit4", info
				.getCarCustomSettingUnit4());
		map.put("carCustomSettingUnit5", info
				.getCarCustomSettingUnit5());
		map.put("carCustomSettingUnit6", info
				.getCarCustomSettingUnit6());
		map.put("carCustomSettingID1", info
				.getCarCustomSettingID1());
		map.put("carCustomSettingID2", info
				.getCarCustomSettingID2());
		map.put("carCustomSettingID3", info
				.getCarCustomSettingID3());
		map.put("carCustomSettingID4", info
				.getCarCustomSettingID4());
		map.put("carCustomSettingID5", info
				.getCarCustomSettingID5());
		map.put("carCustomSettingID6", info
				.getCarCustomSettingID6());
		map.put("carInfoFlag", info.getCarInfoFlag());
		return mBaseDBDAO.insert("carCustomSetting2", null, map) > 0;
	}

	/**
	 * Deletes every row under info's flag; returns true if any existed.
	 */
	public boolean delCarCustomSetting(CarCustomSetting info) {
		int count = mBaseDBDAO.delete("carCustomSetting2",
				"carInfoFlag = ?", new String[] { info.getCarInfoFlag()});
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Overwrites the eighteen slot columns of every row with info's flag. The flag column is not
	 * among the values, so rows keep their key. For a flag with no row the count is 0, false is
	 * returned and no row is created.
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
		map.put("carCustomSettingName5", info
				.getCarCustomSettingName5());
		map.put("carCustomSettingName6", info
				.getCarCustomSettingName6());
		map.put("carCustomSettingUnit1", info
				.getCarCustomSettingUnit1());
		map.put("carCustomSettingUnit2", info
				.getCarCustomSettingUnit2());
		map.put("carCustomSettingUnit3", info
				.getCarCustomSettingUnit3());
		map.put("carCustomSettingUnit4", info
				.getCarCustomSettingUnit4());
		map.put("carCustomSettingUnit5", info
				.getCarCustomSettingUnit5());
		map.put("carCustomSettingUnit6", info
				.getCarCustomSettingUnit6());
		map.put("carCustomSettingID1", info
				.getCarCustomSettingID1());
		map.put("carCustomSettingID2", info
				.getCarCustomSettingID2());
		map.put("carCustomSettingID3", info
				.getCarCustomSettingID3());
		map.put("carCustomSettingID4", info
				.getCarCustomSettingID4());
		map.put("carCustomSettingID5", info
				.getCarCustomSettingID5());
		map.put("carCustomSettingID6", info
				.getCarCustomSettingID6());
		int count = mBaseDBDAO.update("carCustomSetting2", map, "carInfoFlag = ?", new String[] { info.getCarInfoFlag()});
		if(count>0){
			return true;
		}else{
			return false;
		}
		
	}
}
