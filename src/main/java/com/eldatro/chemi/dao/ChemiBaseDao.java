/*
 * Shares one DBHelper, one readable handle and one writable handle across all DAO subclasses
 * through static fields. Each handle is opened lazily on first use. Because the state is static,
 * close() on any DAO closes the handles for every DAO, and the next getter or open() call reopens
 * them.
 */
package com.eldatro.chemi.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldatro.chemi.db.DBHelper;

public class ChemiBaseDao {

    private static DBHelper dbHelper;
    private static SQLiteDatabase writeDB;
    private static SQLiteDatabase readDB;


    /**
     * Only the first constructed DAO creates the helper, so later contexts are ignored.
     */
    public ChemiBaseDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
    }

    protected SQLiteDatabase getWritableDatabase() {
        if (writeDB == null) {
            writeDB = dbHelper.getWritableDatabase();
        }
        return writeDB;
    }

    protected SQLiteDatabase getReadableDatabase() {
        if (readDB == null) {
            readDB = dbHelper.getReadableDatabase();
        }
        return readDB;
    }

    public void open() {
        if (readDB == null) {
            readDB = dbHelper.getReadableDatabase();
        }
        if (writeDB == null) {
            writeDB = dbHelper.getWritableDatabase();
        }
    }

    public boolean isOpen() {
        // The result reflects only the writable handle.
        return writeDB != null ? writeDB.isOpen() : false;
    }

    public void close() {
        if (writeDB != null && writeDB.isOpen()) {
            writeDB.close();
        }

        if (readDB != null && readDB.isOpen()) {
            readDB.close();
        }
        // The handles are nulled after closing so the next getter call opens fresh ones instead of
        // returning closed ones.
        writeDB = null;
        readDB = null;
    }
}
