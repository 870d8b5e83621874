/*
 * Reads and writes rows of the carCustomItem table, keyed by two string columns: carInfoFlag ties
 * each custom item to a car, and carCustomItemFlag identifies the item itself. Every method takes
 * a CarCustomItem to carry its keys or values. Each method maps the five columns to or from that
 * entity by name and passes the work to the inherited mBaseDBDAO handle. Query methods close their
 * cursor before returning, and write methods count a result above zero as success.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCustomItem;

import java.util.ArrayList;

/**
 * 车检自定义项目表数据操作
 */
public class OBDCarCustomItemDAO extends BaseDBDAO {

	
	/**
	 * 根据车辆信息查询所有车辆自定义项目
	 * @return ArrayList<CarCustomItem>
	 */
	public ArrayList<CarCustomItem> findCarCustomItem(CarCustomItem carCustomItem){
		// The list stays empty, not null, when the car has no custom items, so callers can loop
		// over it without a null check.
		ArrayList<CarCustomItem> arrayList = new ArrayList<CarCustomItem>();

		Cursor cursor =	mBaseDBDAO.query(
				"carCustomItem",
				 null, 
				 "carInfoFlag = ?",
				 new String[]{carCustomItem.getCarInfoFlag()}, 
				 null, 
				 null,
				 null);
		
		// A fresh cursor sits before the first row, and moveToNext returns false once past the
		// last, so the loop visits each matching row exactly once.
		while (cursor.moveToNext()) {
			// A new entity is built for each row, because reusing one object would make every list
			// element the same instance holding the last row's values.
			CarCustomItem carCustomItem1 =  new CarCustomItem();
			carCustomItem1.setCarCustomSettingName(cursor.getString(
					cursor.getColumnIndex("carCustomSettingName")));
			carCustomItem1.setCarCustomSettingUnit(cursor.getString(
					cursor.getColumnIndex("carCustomSettingUnit")));
			carCustomItem1.setCarCustomSettingID(cursor.getString(
					cursor.getColumnIndex("carCustomSettingID")));
			carCustomItem1.setCarCustomItemFlag(cursor.getString(
					cursor.getColumnIndex("carCustomItemFlag")));
			carCustomItem1.setCarInfoFlag(cursor.getString(
					cursor.getColumnIndex("carInfoFlag")));
			arrayList.add(carCustomItem1);
		}
		// The cursor is closed only after all rows are copied, since the column values are read
		// from it inside the loop.
		cursor.close();
		return arrayList;
	}
	
	/**
	 * 根据车辆信息查询所有的个数
	 * @return int
	 */
	public int getCarCustomItemFlagCounts(CarCustomItem carCustomItem){

		Cursor cursor =	mBaseDBDAO.query(
				"carCustomItem",
				 null, 
				 "carInfoFlag = ?",
				 new String[]{carCustomItem.getCarInfoFlag()}, 
				 null, 
				 null,
				 null);
		// Only the number of matching rows is used; for example, three stored items for the car
		// give 3, and no column is read.
		int counts = cursor.getCount();
		cursor.close();
		return counts;
	}

	/**
	 * 根据车辆信息来插入新自定义的项目
	 * @return true插入成功，false插入失败
	 */
	public boolean insertCarCustomItem(CarCustomItem carCustomItem){
		ContentValues cv = new ContentValues();
		cv.put("carCustomSettingName", carCustomItem.getCarCustomSettingName());
		cv.put("carCustomSettingUnit", carCustomItem.getCarCustomSettingUnit());
		cv.put("carCustomSettingID", carCustomItem.getCarCustomSettingID());
		cv.put("carCustomItemFlag", carCustomItem.getCarCustomItemFlag());
		cv.put("carInfoFlag", carCustomItem.getCarInfoFlag());
		// A result above zero counts as success, and any result of zero or below returns false.
		return mBaseDBDAO.insert("carCustomItem", null, cv) > 0;
	}

	/**
	 * 根据车辆自定义项目主键值，删除车辆自定义项目，
	 * @param carCustomItem 含自定义项目主键值
	 * @return true删除成功，false删除失败
	 */
	public boolean delCarCustomItemByCarCustomItemFlag(CarCustomItem carCustomItem){
		// Removes every row whose carCustomItemFlag matches, whichever car it belongs to.
		int ret = mBaseDBDAO.delete("carCustomItem", 
				"carCustomItemFlag = ?",
				new String[]{carCustomItem.getCarCustomItemFlag()});
		return ret > 0;
	}
	
	/**
	 * 根据车辆信息的主键值，删除车辆自定义项目
	 * @param carCustomItem 含车辆信息主键值
	 * @return true删除成功，false删除失败
	 */
	public boolean delCarCustomItemByCarInfoFlag(CarCustomItem carCustomItem){
		// Removes all custom items of one car; a car with no items returns false even though
		// nothing of it is left in the table.
		int ret = mBaseDBDAO.delete("carCustomItem", 
				"carInfoFlag = ?",
				new String[]{carCustomItem.getCarInfoFlag()});
		return ret > 0;
	}

	/**
	 * 根据车辆自定义项目主键值及车辆的主键值，来更新车辆自定项目
	 * @param carCustomItem
	 * @return boolean
	 */
	public boolean updateCarCustomItem(CarCustomItem carCustomItem){
		// All five columns are written, including both keys, which are set to the very values the
		// WHERE clause matches on.
		ContentValues cv = new ContentValues();
		cv.put("carCustomSettingName", carCustomItem.getCarCustomSettingName());
		cv.put("carCustomSettingUnit", carCustomItem.getCarCustomSettingUnit());
		cv.put("carCustomSettingID", carCustomItem.getCarCustomSettingID());
		cv.put("carCustomItemFlag", carCustomItem.getCarCustomItemFlag());
		cv.put("carInfoFlag", carCustomItem.getCarInfoFlag());
		// The WHERE matches on both carCustomItemFlag and carInfoFlag, so only this custom item of
		// the car is overwritten with the five values.
		int ret = mBaseDBDAO.update("carCustomItem", cv,
				"carCustomItemFlag = ? AND carInfoFlag = ?" ,
				new String[]{carCustomItem.getCarCustomItemFlag(), carCustomItem.getCarInfoFlag()});
		// Returns false when no row has that item and car pair.
		return ret > 0;
	}
}
