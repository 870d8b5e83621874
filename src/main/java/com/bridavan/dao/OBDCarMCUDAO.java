/*
 * Stores an MCU status string, mcuSucc, in the mcu table and treats the table as one record.
 * Queries take no filter, findCarMCU reports whether any row exists, and update and delete act on
 * every row. findAllCarMCU reads the first row into a new CarMCU.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMCU;

/**
 * 车辆的MCU信息表
 */
public class OBDCarMCUDAO extends BaseDBDAO {
	/**
	 * 判断是否已有MCU信息
	 * @return true已有记录，false没有记录
	 */
	public boolean findCarMCU(){
		boolean carMCU = false;
		Cursor cursor =	mBaseDBDAO.query(
				"mcu",
				null, 
				null, 
				null,
				null, 
				null,
				null);
		cursor.moveToNext();
		// Only the row count decides the result; the moveToNext before it plays no part.
		if (cursor.getCount() > 0) {
			carMCU = true;
		}
		cursor.close();
		return carMCU;
	}
	
	/**
	 * 获取车辆的MCU信息
	 * @return CarMCU
	 */
	public CarMCU findAllCarMCU(){
		CarMCU carMCU = new CarMCU();
		Cursor cursor =	mBaseDBDAO.query(
				"mcu",
				null, 
				null, 
				null,
				null, 
				null,
				null);
		// The first row is read without checking the count, so the table must already hold a row,
		// which findCarMCU can confirm.
		cursor.moveToNext();
		carMCU.setMcuSucc(cursor.getString(cursor.getColumnIndex("mcuSucc")));
		cursor.close();
		return carMCU;
	}
	
	/**
	 * 插入车辆的MCU信息
	 * @param car，要插入的MCU信息
	 * @return boolean，true，插入成功，false插入失败
	 */
	public boolean insertCarMCU(CarMCU car){
		ContentValues values = new ContentValues();
		values.put("mcuSucc", car.getMcuSucc());
		// Each call adds a row; updateCarMCU changes the stored value without adding one.
		return mBaseDBDAO.insert("mcu", null, values) > 0;
	}
	
	/**
	 * 删除所有MCU信息。
	 * @return true删除成功，false删除失败
	 */
	public boolean delCarMCU(){
		int ret = mBaseDBDAO.delete("mcu",
				null,
				null);
		return ret > 0;
	}
	
	/**
	 * 更新车辆的MCU信息
	 * @param car，要更新的MCU信息
	 * @return boolean,true,更新成功，false更新失败
	 */
	public boolean updateCarMCU(CarMCU car){
		ContentValues cv = new ContentValues();
		cv.put("mcuSucc", car.getMcuSucc());
		// A null selection updates every row, and the result is false only when the table is
		// empty.
		int ret = mBaseDBDAO.update("mcu", cv,
				null, 
				null);
		return ret > 0;
	}
	
}
