/*
 * Stores one navigation setting string in the carNavigation table. Reads, deletes and updates use
 * no where clause, so the table is treated as a single global setting. findCarNavigationExist
 * reports whether any row is present, and findCarNavigation reads the first row's carNavigation
 * column.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarNavigation;

/**
 * 车辆导航设置
 * 
 */
public class OBDCarNavigationDAO extends BaseDBDAO {
	
	/**
	 * 查询是否已保存导航设置
	 * 
	 * @return
	 */
	
	public boolean findCarNavigationExist(){
		
		boolean NavigationExist =false ;

		Cursor cursor = mBaseDBDAO.query("carNavigation", null,
				null,
				null, null, null, null);

		// The loop body runs only when a row exists, so the flag ends true for one or more rows
		// and false for an empty table.
		while (cursor.moveToNext()) {
			NavigationExist = cursor.getCount() > 0 ? true : false;
	
		}
		cursor.close();

		return NavigationExist;
		
	}
	
	public CarNavigation  findCarNavigation() {
		
		CarNavigation carNavigation = new CarNavigation();
		
		

		Cursor cursor = mBaseDBDAO.query("carNavigation", null,
				null,
				null, null, null, null);

		// No count check is made here; findCarNavigationExist gives that answer.
		cursor.moveToNext();
		carNavigation.setCarNavigation(cursor.getString(cursor.getColumnIndex("carNavigation")));

		cursor.close();

		return carNavigation;
	}
	
	
	/*
	 * 新增车Navigation
	 */

	public boolean insertCarNavigation(CarNavigation carNavigation) {

		ContentValues Values = new ContentValues();

		// 新增导航信息
		Values.put("carNavigation", carNavigation.getCarNavigation());
		// Adds a row even if one exists; findCarNavigation reads only the first row, while
		// updateCarNavigation rewrites them all.
		return mBaseDBDAO.insert("carNavigation", null, Values) > 0;
	}
	
	/**
	 * 删除车Navigation
	 * 
	 * @return
	 */
	public boolean delCarMCU() {
		// Clears the whole table and returns true if any row was removed.
		return mBaseDBDAO.delete("carNavigation", null,null) > 0;

	}
	
	/**
	 * 
	 * 更新车Navigation
	 * 
	 * @param carNavigation
	 * @return
	 */
	public boolean updateCarNavigation(CarNavigation carNavigation) {
		ContentValues carValues = new ContentValues();
		// 更新导航信息
		carValues.put("carNavigation", carNavigation.getCarNavigation());

		// With no where clause every row is rewritten; an empty table gives false.
		return mBaseDBDAO.update("carNavigation", carValues,null, null) > 0;
	}
}
