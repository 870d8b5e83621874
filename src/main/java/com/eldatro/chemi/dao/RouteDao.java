/*
 * Saves Route rows to the route table and reads them back. insertRoute refuses any route whose id
 * already exists, checking through findRouteById, so this class stores each routeId at most once.
 * findRouteAll returns every route ordered by routeId descending, and pack maps a cursor row back
 * to a Route.
 */
package com.eldatro.chemi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridavan.chemi.function.Route;
import com.ralmezo.ui.DebugInfo;

import java.util.ArrayList;
import java.util.List;

public class RouteDao extends ChemiBaseDao {

    private final static String TAG = "RouteDao";


    public RouteDao(Context context) {
        super(context);
    }


    /**
     * Returns false when there is no writable handle, when the id already exists, or when insert
     * reports no positive row id.
     */
    public boolean insertRoute(Route route) {
        SQLiteDatabase wdb = getWritableDatabase();
        boolean isSuccess = false;
        if (wdb == null) {
            // This early return gives no log message, unlike the duplicate case below.
            return isSuccess;
        }
        //查找 Route，如果已经存在 则不用添加
        if (existRoueById(route.getRouteID())) {
            DebugInfo.infoLog(TAG, "Route is exist . Insert route fail!");
            return isSuccess;
        }

        ContentValues values = new ContentValues();
        values.put("routeId", route.getRouteID());
        values.put("routeStartTime", route.getRouteStartTime());
        values.put("routeOverTime", route.getRouteOverTime());
        values.put("routeFuel", route.getRouteFuel());
        values.put("routeMileage", route.getRouteMileage());
        values.put("routeMaxSpeed", route.getRouteMaxSpeed());
        values.put("vehicleType", route.getVehicleType());
        values.put("vehicleBrand", route.getVehicleBrand());


        // The duplicate check and this insert are separate statements with no transaction around
        // them.
        long row = wdb.insert("route", null, values);
        // insert returns -1 on error, so only a positive row id is treated as success.
        if (row > 0) {
            isSuccess = true;
        }
        return isSuccess;
    }


    public Route findRouteById(long routeID) {
        SQLiteDatabase rdb = getReadableDatabase();
        Cursor cursor = rdb.query("route", null, "routeId = ?", new String[]{String.valueOf(routeID)}, null, null, null);
        Route route = null;
        // Only the first matching row is read, and the method returns null when there is none.
        // That null is what existRoueById tests.
        if (cursor.moveToFirst()) {
            route = pack(cursor);
        }
        cursor.close();
        return route;
    }

    public List<Route> findRouteAll() {
        SQLiteDatabase rdb = getReadableDatabase();
        // Orders routes by routeId descending, so the highest id comes first.
        Cursor cursor = rdb.query("route", null, null, null, null, null, "routeId desc");
        List<Route> routes = new ArrayList<>();
        while (cursor.moveToNext()) {
            routes.add(pack(cursor));
        }
        cursor.close();
        return routes;
    }


    /**
     * 判断路线是否存在
     */
    public boolean existRoueById(long routeId) {
        // Loads and builds the whole Route just to test whether it is present.
        boolean isExist = false;
        Route route = findRouteById(routeId);
        if (route != null) {
            isExist = true;
        }
        return isExist;
    }


    /**
     * Cursor 转化 为 route
     */
    private Route pack(Cursor cursor) {
        // Columns are read by name, with routeFuel as a float, the times and mileage as long, and
        // the rest as int. They must stay in step with the keys written in insertRoute.
        long routeId = cursor.getLong(cursor.getColumnIndex("routeId"));
        long routeStartTime = cursor.getLong(cursor.getColumnIndex("routeStartTime"));
        long routeOverTime = cursor.getLong(cursor.getColumnIndex("routeOverTime"));
        float routeFuel = cursor.getFloat(cursor.getColumnIndex("routeFuel"));
        long routeMileage = cursor.getLong(cursor.getColumnIndex("routeMileage"));
        int routeMaxSpeed = cursor.getInt(cursor.getColumnIndex("routeMaxSpeed"));
        int vehicleType = cursor.getInt(cursor.getColumnIndex("vehicleType"));
        int vehicleBrand = cursor.getInt(cursor.getColumnIndex("vehicleBrand"));
        Route route = new Route(routeId, routeStartTime,
                routeOverTime, routeFuel, routeMileage,
                routeMaxSpeed, vehicleType, vehicleBrand);
        return route;
    }
}
