/*
 * Stores g-sensor event records in the gSensor table, keyed by route id, and reads them back.
 * gSensorDataToValues and pack map between GsensorData fields and the columns, so any column
 * change must be made in both. The single insert reports success from the returned row id, and the
 * batch insert writes all rows in one transaction.
 */
package com.eldatro.chemi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridavan.chemi.function.GsensorData;
import com.ralmezo.ui.DebugInfo;

import java.util.ArrayList;
import java.util.List;

public class GSensorDao extends ChemiBaseDao {

    private final static String TAG = "GSensorDao";

    public GSensorDao(Context context) {
        super(context);
    }

    //插入 gSensor 到数据库
    public boolean insertGSensor(long routeId, GsensorData gsensorData) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        boolean isSuccess = false;
        if (writableDatabase == null) {
            DebugInfo.infoLog(TAG, "getWritableDatabase Fail!");
            return isSuccess;
        }
        ContentValues contentValues = gSensorDataToValues(routeId, gsensorData);

        long row = writableDatabase.insert("gSensor", null, contentValues);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so only a positive id
        // counts as success.
        if (row > 0) {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * A null database is logged, and the method then returns false without using it.
     */
    public boolean insertGSensors(long routeId, List<GsensorData> gsensors) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        boolean isSuccess = false;
        if (writableDatabase == null) {
            DebugInfo.infoLog(TAG, "");
            return isSuccess;
        }
        try {
            // If an exception is thrown, the transaction is not marked successful and
            // endTransaction rolls back every row of the batch. An empty list commits nothing and
            // returns true.
            writableDatabase.beginTransaction();
            for (GsensorData gsensor : gsensors) {
                ContentValues contentValues = gSensorDataToValues(routeId, gsensor);
                writableDatabase.insert("gSensor", null, contentValues);
            }
            writableDatabase.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
        return isSuccess;
    }


    public List<GsensorData> findGsensorsByRouteId(long routeID) {
        SQLiteDatabase rdb = getReadableDatabase();
        // The filter uses the routeId column written by gSensorDataToValues. A route with no
        // events gives an empty list.
        Cursor cursor = rdb.query("gSensor", null, "routeId = ?", new String[]{String.valueOf(routeID)}, null, null, null);
        List<GsensorData> gsensors = new ArrayList<>();
        while (cursor.moveToNext()) {
            gsensors.add(pack(cursor));
        }
        cursor.close();
        return gsensors;
    }


    private ContentValues gSensorDataToValues(long routeId, GsensorData gsensorData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("routeId", routeId);
        contentValues.put("gSensorType", gsensorData.getgSensorType());
        contentValues.put("startTime", gsensorData.getStartTime());
        contentValues.put("durationTime", gsensorData.getDurationTime());
        contentValues.put("gSensorMaxValue", gsensorData.getgSensorMaxValue());
        // Column names such as consumFuel must match the names pack reads. The getter's spelling
        // differs from the column's.
        contentValues.put("consumFuel", gsensorData.getConsumpFuel());
        contentValues.put("driveMileage", gsensorData.getDriveMileage());
        return contentValues;
    }


    /**
     * Expects a cursor already positioned on a gSensor row, as findGsensorsByRouteId supplies. The
     * values are passed to the GsensorData constructor in this fixed order.
     */
    public GsensorData pack(Cursor cursor) {
        int gSensorType = cursor.getInt(cursor.getColumnIndex("gSensorType"));
        long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        long durationTime = cursor.getLong(cursor.getColumnIndex("durationTime"));
        // gSensorMaxValue is read back as a float, while the time, fuel and mileage columns are
        // read as long.
        float gSensorMaxValue = cursor.getFloat(cursor.getColumnIndex("gSensorMaxValue"));
        long consumPfuel = cursor.getLong(cursor.getColumnIndex("consumFuel"));
        long driveMileage = cursor.getLong(cursor.getColumnIndex("driveMileage"));
        GsensorData gsensorData = new GsensorData(gSensorType, startTime, durationTime, gSensorMaxValue, consumPfuel, driveMileage);
        return gsensorData;
    }
}
