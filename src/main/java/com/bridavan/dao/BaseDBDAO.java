/*
 * Opens the app's SQLite database through BaseDBHelper and keeps it in a static field that every
 * DAO subclass uses, so getMSqLiteDatabase must run before any DAO method.
 */
package com.bridavan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridavan.db.BaseDBHelper;

/**
 *  App数据库数据操作基类
 *
 */
public class BaseDBDAO {
	protected static SQLiteDatabase mBaseDBDAO;
	static BaseDBHelper mBaseDBHelper;

	public static SQLiteDatabase getMSqLiteDatabase(Context context) {
		mBaseDBHelper = new BaseDBHelper(context, "obdcar.db", null, 17);
		try {
			mBaseDBDAO = mBaseDBHelper.getWritableDatabase();
		} catch (Exception e) {
			mBaseDBDAO = mBaseDBHelper.getReadableDatabase();
		}
		return mBaseDBDAO;
	}

	public static void closeSQLiteDatabase(SQLiteDatabase mSqLiteDatabase) {
		if (mSqLiteDatabase != null) {
			mSqLiteDatabase.close();
		}
	}
}
