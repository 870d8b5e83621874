/*
 * Opens or creates chemi.db with four tables: route, tps, dtc and gSensor. onCreate builds them on
 * first open. onUpgrade drops all four and rebuilds them, so any version change discards stored
 * data.
 */
package com.eldatro.chemi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "chemi.db";
	/**
	 * Raising this on an installed database makes SQLiteOpenHelper call onUpgrade on the next
	 * open.
	 */
	private static final int DBVERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
		createTable(db);
	}

	String route = "CREATE TABLE IF NOT EXISTS route (routeId long primary key,routeStartTime long,routeOverTime long,"
			+ "routeFuel float,routeMileage long,routeMaxSpeed integer,vehicleType long,vehicleBrand integer);";
	/**
	 * "integer primary key" makes routeId SQLite's rowid alias, so there is at most one tps row
	 * per route.
	 */
	String tps = "CREATE TABLE IF NOT EXISTS tps (routeId integer primary key,mExcessiveOilNum integer,mExcessiveOilTime long,"
			+ "mNormalOilNum integer,mNormalOilTime long,mFewOilNum integer,mFewOilTime long,mThrottle integer)";
	/**
	 * dtcID is generated automatically, and a route can have many rows, linked through routeID.
	 */
	String dtc = "CREATE TABLE IF NOT EXISTS dtc (dtcID INTEGER primary key AUTOINCREMENT,mDTCType int,mDTCId int,routeID integer);";
	String gSensor = "CREATE TABLE IF NOT EXISTS gSensor(id INTEGER primary key AUTOINCREMENT,gSensorType int,"
			+ "startTime long,durationTime long,gSensorMaxValue float,consumFuel long,"
			+ "driveMileage long,routeId long);";

	/**
	 * IF NOT EXISTS in each statement lets this run again without failing on tables that already
	 * exist.
	 */
	public void createTable(SQLiteDatabase db) {
		db.execSQL(route);
		db.execSQL(tps);
		db.execSQL(dtc);
		db.execSQL(gSensor);
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists route");
		db.execSQL("drop table if exists tps");
		db.execSQL("drop table if exists dtc");
		db.execSQL("drop table if exists gSensor");
	}
}
