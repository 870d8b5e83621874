/*
 * Records driving sessions in the driveTime table as text start and end timestamps.
 * insertStartTime opens a session, and updateEndTime later fills endTime on the row whose
 * startTime equals the one findStartTime returns. insertStartTime must therefore run before
 * updateEndTime for the end time to land.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class OBDDriveTimeDao extends BaseDBDAO {
	private static final String TAG = "OBDDriveTimeDao";

	public long findStartTime(){
		// Returns 0 when there is no row, when the stored text is not a number, or when any other
		// Throwable is thrown.
		long startTime = 0;
		try {
			String sql = "SELECT startTime from driveTime"
					+ " ORDER BY startTime DESC";
			Cursor mCursor = mBaseDBDAO.rawQuery(sql, null);
			if (mCursor.getCount() > 0  
					&& mCursor.moveToFirst()) {
				// The rows are sorted by startTime in descending order, so the first row holds the
				// greatest startTime; the value is stored as text and parsed back with
				// Long.parseLong.
				startTime = Long.parseLong(mCursor.getString(mCursor
						.getColumnIndex("startTime")));
			}
			mCursor.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e("TAG", "long\u7c7b\u578b\u8f6c\u5316\u5f02\u5e38");
		} catch (Throwable e){
			
		}
		return startTime;
	}

	public boolean updateEndTime(long endTime) {
		long startTime = findStartTime();
		ContentValues values = new ContentValues();
		values.put("endTime", String.valueOf(endTime));
		int count = 0;
		if(mBaseDBDAO!=null){
			// For example, with rows whose startTime is 1000 and 2000, endTime goes to the 2000
			// row only; with no rows, startTime is 0, so only a row stored with startTime 0 could
			// match.
			count = mBaseDBDAO.update("driveTime", values, "startTime=?",
					new String[] { String.valueOf(startTime) });
		}
		return count > 0;
	}

	public boolean insertStartTime(long startTime) {
		ContentValues values = new ContentValues();
		values.put("startTime", String.valueOf(startTime));
		// startTime is passed as the nullColumnHack column; values always contains it.
		return mBaseDBDAO.insert("driveTime", "startTime", values) > 0;
	}
}
