/*
 * Stores diagnostic codes in the dtc table, keyed by route id, and reads them back. insertDtcs
 * writes a whole list inside one transaction, and findDtcsByRouteId rebuilds DTC objects from the
 * rows of one route.
 */
package com.eldatro.chemi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridavan.chemi.function.DTC;
import com.ralmezo.ui.DebugInfo;

import java.util.ArrayList;
import java.util.List;

public class DtcDao extends ChemiBaseDao {

    private final static String TAG = "DtcDao";


    public DtcDao(Context context) {
        super(context);
    }

    /**
     * If an exception is thrown, the catch prints it and the method returns false without marking
     * the transaction successful, so none of the rows from this call are kept. An empty list
     * commits nothing and returns true.
     */
    public boolean insertDtcs(long routeID, List<DTC> dtcList) {

        SQLiteDatabase writableDatabase = getWritableDatabase();
        boolean isSuccess = false;
        if (writableDatabase == null) {
            DebugInfo.infoLog(TAG, "getWritableDatabase Fail!");
            return false;
        }
        try {
            writableDatabase.beginTransaction();
            for (DTC dtc : dtcList) {
                ContentValues values = new ContentValues();
                values.put("mDTCType", dtc.getDTCtype());
                values.put("mDTCId", dtc.getDTCid());
                values.put("routeID", routeID);
                writableDatabase.insert("dtc", null, values);
            }
            writableDatabase.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs on every path. Without setTransactionSuccessful it rolls back,
            // and skipping it would leave the transaction open on the shared handle.
            writableDatabase.endTransaction();
        }
        return isSuccess;
    }

    public List<DTC> findDtcsByRouteId(long routeID) {
        SQLiteDatabase rdb = getReadableDatabase();
        List<DTC> dtcs = new ArrayList<>();
        // Returns an empty list when the route has no codes. Columns are looked up by name, so the
        // order of the table's columns does not matter.
        Cursor cursor = rdb.query("dtc", null, "routeID = ?", new String[]{String.valueOf(routeID)}, null, null, null);
        while (cursor.moveToNext()) {
            int dtcType = cursor.getInt(cursor.getColumnIndex("mDTCType"));
            int dtcId = cursor.getInt(cursor.getColumnIndex("mDTCId"));
            DTC dTC = new DTC(dtcType, dtcId);
            dtcs.add(dTC);
        }
        cursor.close();
        return dtcs;
    }
}
