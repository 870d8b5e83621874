/*
 * Stores and loads per-route throttle statistics (Tps) in the "tps" table that DBHelper creates.
 * insertTps writes one row keyed by the route ID. findTpsByRouteId reads that row back into a new
 * Tps. The column names here must match that table's schema.
 */
package com.eldatro.chemi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridavan.chemi.function.Tps;
import com.ralmezo.ui.DebugInfo;

public class TpsDao extends ChemiBaseDao {
	private final static String TAG = "TpsDao";
	
	public TpsDao(Context context) {
		super(context);
	}

	/**
	 * Returns true only when SQLiteDatabase.insert gives a positive row ID. insert returns -1 on
	 * failure, for example when a row for this routeId already exists, since routeId is the
	 * primary key.
	 */
	public boolean insertTps(long id, Tps tps) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			DebugInfo.infoLog(TAG, "getWritabledatabase Fila!");
			return false;
		}
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("routeId", id);
		values.put("mExcessiveOilNum", tps.getExcessiveOilNum());
		values.put("mExcessiveOilTime", tps.getExcessiveOilTime());
		values.put("mNormalOilNum", tps.getNormalOilNum());
		values.put("mNormalOilTime", tps.getNormalOilTime());
		values.put("mFewOilNum", tps.getFewOilNum());
		values.put("mFewOilTime", tps.getFewOilTime());
		values.put("mThrottle", tps.getmThrottle());
		// routeId is the table's INTEGER PRIMARY KEY, so the new row ID equals the route ID. A
		// route ID of zero or below therefore yields false even when the row is stored.
		if (db.insert("tps", null, values) > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns null when no row matches; otherwise it builds a Tps from the first row only.
	 */
	public Tps findTpsByRouteId(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("tps", null, "routeId = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		Tps tps = null;
		if (cursor.moveToFirst()) {
			int mExcessiveOilNum = cursor.getInt(cursor
					.getColumnIndex("mExcessiveOilNum"));
			long mExcessiveOilTime = cursor.getLong(cursor
					.getColumnIndex("mExcessiveOilTime"));
			int mNormalOilNum = cursor.getInt(cursor
					.getColumnIndex("mNormalOilNum"));
			long mNormalOilTime = cursor.getLong(cursor
					.getColumnIndex("mNormalOilTime"));
			int mFewOilNum = cursor.getInt(cursor.getColumnIndex("mFewOilNum"));
			long mFewOilTime = cursor.getLong(cursor
					.getColumnIndex("mFewOilTime"));
			int mThrottleNum = cursor.getInt(cursor
					.getColumnIndex("mThrottle"));

			tps = new Tps(mExcessiveOilNum, mExcessiveOilTime, mNormalOilNum,
					mNormalOilTime, mFewOilNum, mFewOilTime, mThrottleNum);
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
		return tps;
	}
}
