/*
 * Stores trip routes as latitude/longitude rows in the geopoints table, where carSaveTime groups
 * the points of one trip and carInfoFlag groups trips. findAllCarSaveTime lists the distinct trips
 * for a flag, and findCarGeoPoints then loads the points of one chosen trip. Inserts and updates
 * take whole lists, and deletes work by trip time or by flag. Coordinates, times and flags are all
 * handled as strings.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarGeoPoint;

import java.util.ArrayList;

public class OBDGeoPointDAO extends BaseDBDAO {

	/**
	 * 查找所有的汽车保存的时间
	 * 
	 * @return
	 */
	public ArrayList<CarGeoPoint> findAllCarSaveTime(CarGeoPoint points) {
		ArrayList<CarGeoPoint> datas = new ArrayList<CarGeoPoint>();
		// The distinct flag, with only carSaveTime selected, yields one row per trip, so a trip
		// stored as 50 points appears once.
		Cursor mCursor = mBaseDBDAO.query(true, "geopoints", new String[] { "carSaveTime" }, "carInfoFlag = ?",
				new String[] { points.getCarInfoFlag() }, null, null, null, null);
		while (mCursor.moveToNext()) {
			CarGeoPoint data = new CarGeoPoint();
			// Only carSaveTime is filled on these objects; latitude, longitude and carInfoFlag are
			// not read.
			data.setCarSaveTime(mCursor.getString(mCursor.getColumnIndex("carSaveTime")));
			datas.add(data);
		}
		mCursor.close();
		return datas;
	}

	/**
	 * 查找所有的经纬度信息
	 * 
	 * @return
	 */
	public ArrayList<CarGeoPoint> findCarGeoPoints(CarGeoPoint points) {
		ArrayList<CarGeoPoint> datas = new ArrayList<CarGeoPoint>();
		// No ORDER BY is given, so points come back in whatever order the query yields.
		Cursor mCursor = mBaseDBDAO.query("geopoints", null, "carSaveTime = ?",
				new String[] { points.getCarSaveTime() }, null, null, null);
		while (mCursor.moveToNext()) {
			CarGeoPoint data = new CarGeoPoint();

			data.setLatitude(mCursor.getString(mCursor.getColumnIndex("latitude")));
			data.setLongitude(mCursor.getString(mCursor.getColumnIndex("longitude")));
			data.setCarSaveTime(mCursor.getString(mCursor.getColumnIndex("carSaveTime")));
			data.setCarInfoFlag(mCursor.getString(mCursor.getColumnIndex("carInfoFlag")));
			datas.add(data);
		}
		mCursor.close();
		return datas;
	}

	/**
	 * 增加经纬度信息
	 * 
	 * @param points
	 * @return
	 */
	public boolean insertCarGeoPoints(ArrayList<CarGeoPoint> points) {
		// Becomes true once any single insert returns a row id above zero; an empty list returns
		// false, and a row id of zero or less does not stop the loop.
		boolean flag = false;
		for (int i = 0; i < points.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("latitude", points.get(i).getLatitude());
			values.put("longitude", points.get(i).getLongitude());
			values.put("carSaveTime", points.get(i).getCarSaveTime());
			values.put("carInfoFlag", points.get(i).getCarInfoFlag());
			long count = mBaseDBDAO.insert("geopoints", null, values);
			if (count > 0) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 更新汽车经纬度信息保存
	 * 
	 * @param points
	 * @return
	 */
	public boolean updateCarCarGeoPoints(ArrayList<CarGeoPoint> points) {
		// Each pass rewrites only the rows of the element's trip, matched by carSaveTime.
		boolean flag = false;
		// Each element updates all rows that share its carSaveTime, so when several elements share
		// one time, the last one's values remain. For example, a 30-point trip passed as 30
		// elements ends with all 30 rows holding the last element's coordinates.
		for (int i = 0; i < points.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("latitude", points.get(i).getLatitude());
			values.put("longitude", points.get(i).getLongitude());
			values.put("carSaveTime", points.get(i).getCarSaveTime());
			values.put("carInfoFlag", points.get(i).getCarInfoFlag());
			long count = mBaseDBDAO.update("geopoints", values, "carSaveTime = ?",
					new String[] { points.get(i).getCarSaveTime() });
			if (count > 0) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 根据车况标志 删除经纬度信息
	 * 
	 * @param data
	 * @return
	 */
	public boolean delGeoPoints(CarGeoPoint data) {
		// Removes every trip stored under this flag at once, whatever its carSaveTime.
		int count = mBaseDBDAO.delete("geopoints", "carInfoFlag = ?", new String[] { data.getCarInfoFlag() });
		return count > 0;
	}

	/**
	 * 根据车况保存时间 删除一个行程的经纬度信息
	 * 
	 * @param data
	 * @return
	 */
	public boolean delGeoPointsByTime(CarGeoPoint data) {
		// Removes only one trip's points; rows of other trips with the same flag stay.
		int count = mBaseDBDAO.delete("geopoints", "carSaveTime = ?", new String[] { data.getCarSaveTime() });
		return count > 0;
	}
}
