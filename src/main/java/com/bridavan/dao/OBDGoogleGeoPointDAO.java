/*
 * Stores and reads route points in the googleGeopoints table. Each row holds a latitude, a
 * longitude, a carSaveTime that groups points into one saved trip, and a carInfoFlag. Callers list
 * a car's save times by flag, then load one trip's points by save time. Inserts, updates and
 * deletes work on the same two keys.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarGeoPoint;

import java.util.ArrayList;

public class OBDGoogleGeoPointDAO extends BaseDBDAO {

	public ArrayList<CarGeoPoint> findAllCarSaveTime(CarGeoPoint carGeoPoint) {
		final ArrayList<CarGeoPoint> carGeoPoints = new ArrayList<CarGeoPoint>();
		// Only the carSaveTime column is read, for rows whose carInfoFlag equals the argument's,
		// so each returned object carries nothing but that time.
		final Cursor c = mBaseDBDAO.query(
				true, "googleGeopoints",
				new String[] { "carSaveTime" }, "carInfoFlag = ?",
				new String[] { carGeoPoint.getCarInfoFlag() }, null, null, null, null);
		while (c.moveToNext()) {
			final CarGeoPoint carGPS = new CarGeoPoint();
			carGPS.setCarSaveTime(c.getString(c
					.getColumnIndex("carSaveTime")));
			carGeoPoints.add(carGPS);
		}
		c.close();
		return carGeoPoints;


	}

	public ArrayList<CarGeoPoint> findCarGeoPoints(CarGeoPoint carGeoPoint) {
		final ArrayList<CarGeoPoint> carGeoPoints = new ArrayList<CarGeoPoint>();
		// A null column list reads every column, so all four fields are filled for each point of
		// the given trip.
		final Cursor c = mBaseDBDAO
				.query(
						"googleGeopoints",
						null,
						"carSaveTime = ?",
						new String[] { carGeoPoint.getCarSaveTime() },
						null, null, null);
		while (c.moveToNext()) {
			final CarGeoPoint carGPS = new CarGeoPoint();
			carGPS.setLatitude(c.getString(c.getColumnIndex("latitude")));
			carGPS.setLongitude(c.getString(c.getColumnIndex("longitude")));
			carGPS.setCarSaveTime(c.getString(c.getColumnIndex("carSaveTime")));
			carGPS.setCarInfoFlag(c.getString(c.getColumnIndex("carInfoFlag")));

			carGeoPoints.add(carGPS);
		}
		c.close();
		return carGeoPoints;
	}


	public boolean insertCarGeoPoints(ArrayList<CarGeoPoint> carGeoPoints) {
		boolean insertFlag = false;
		// insertFlag becomes true as soon as one insert returns a positive row id and never goes
		// back, so true means at least one point was written; an empty list returns false.
		for(int i = 0;i < carGeoPoints.size();i++) {
			final ContentValues cv = new ContentValues();
			cv.put("latitude", carGeoPoints.get(i).getLatitude());
			cv.put("longitude", carGeoPoints.get(i).getLongitude());
			cv.put("carSaveTime", carGeoPoints.get(i).getCarSaveTime());
			cv.put("carInfoFlag", carGeoPoints.get(i).getCarInfoFlag());

			if (mBaseDBDAO.insert("googleGeopoints", null,cv) > 0) {
				insertFlag = true;
			}
		}
		return insertFlag;
	}


	public boolean updateCarCarGeoPoints(ArrayList<CarGeoPoint> carGeoPoints) {
		boolean flag = false;
		// Each element overwrites every row sharing its carSaveTime, so if two elements carry the
		// same time, the later element's values end up in all of those rows.
		for (int i = 0; i < carGeoPoints.size(); i++) {
			final ContentValues cv = new ContentValues();
			cv.put("latitude", carGeoPoints.get(i).getLatitude());
			cv.put("longitude", carGeoPoints.get(i).getLongitude());
			cv.put("carSaveTime", carGeoPoints.get(i).getCarSaveTime());
			cv.put("carInfoFlag", carGeoPoints.get(i).getCarInfoFlag());
			// Only the rows of the element's trip, matched by carSaveTime, are rewritten.
			if (mBaseDBDAO.update("googleGeopoints", cv, "carSaveTime = ?",
					new String[] { carGeoPoints.get(i).getCarSaveTime() }) > 0) {
				flag = true;
			}
		}
		return flag;
	}


	public boolean delGeoPoints(CarGeoPoint carGeoPoint) {
		return mBaseDBDAO.delete("googleGeopoints",
				"carInfoFlag = ?", new String[] { carGeoPoint.getCarInfoFlag() }) > 0;
	}

	public boolean delGeoPointsByTime(CarGeoPoint carGeoPoint) {
		return mBaseDBDAO.delete("googleGeopoints",
				"carSaveTime = ?", new String[] { carGeoPoint.getCarSaveTime() }) > 0;
	}
}
