/*
 * Keeps the car's GPS location as a single string in the location table, treated as a whole. No
 * method filters by key, so reads take the first row and update and delete act on every row.
 * findCarLocationID reports whether any row exists, which lets a caller choose between
 * insertCarLocation and updateCarLocation.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarLocation;

/**
 * 车辆的GPS信息表
 */
public class OBDCarLocationDAO extends BaseDBDAO {

	/**
	 * 获取车辆所在GPS信息
	 * @return CarLocation
	 */
	public CarLocation findCarLocation(){
		CarLocation carLocation = null;
		Cursor cursor =	mBaseDBDAO.query(
				"location",
				null, 
				null, 
				null,
				null, 
				null,
				null);
		// With an empty table the result stays null; with several rows only the first is read.
		if (cursor.getCount() > 0) {
			carLocation = new CarLocation();
			cursor.moveToNext();
			carLocation.setLocation(
					cursor.getString(cursor.getColumnIndex("location")));
		}
		cursor.close();
		return carLocation;
	}
	
	/**
	 * 判断是否已有车辆的GPS信息
	 * @return true已有记录，false没有记录
	 */
	public boolean findCarLocationID(){
		boolean carLocationBoolean =false;
		Cursor cursor =	mBaseDBDAO.query(
				"location",
				null, 
				null, 
				null,
				null, 
				null,
				null);
		// Any row at all makes the result true, and the row content is never read.
		if (cursor.getCount() > 0) {
			carLocationBoolean =true;
		}
		cursor.close();
		return carLocationBoolean;
	}
	
	/**
	 * 插入车辆的GPS信息
	 * @param car，要插入的车辆
	 * @return boolean，true，插入成功，false插入失败
	 */
	public boolean insertCarLocation(CarLocation car){
		ContentValues values = new ContentValues();
		values.put("location", car.getLocation());
		// Each call adds a row, so inserting while a row already exists leaves several rows.
		return mBaseDBDAO.insert("location", null, values) > 0;
	}
	
	/**
	 * 删除所有GPS位置信息。
	 * @return true删除成功，false删除失败
	 */
	public boolean delmCarLocation(){
		int ret = mBaseDBDAO.delete("location",
				null,
				null);
		return ret > 0;
	}
	
	/**
	 * 更新车辆的GPS数据信息
	 * @param car，要更新的车辆的GPS信息
	 * @return boolean,true,更新成功，false更新失败
	 */
	public boolean updateCarLocation(CarLocation car){
		ContentValues cv = new ContentValues();
		cv.put("location", car.getLocation());
		// With no WHERE clause every row gets the new location, and the result is false only when
		// the table is empty.
		int ret = mBaseDBDAO.update("location", cv,
				null, 
				null);
		return ret > 0;
	}
	
}
